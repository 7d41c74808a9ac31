-- Stand-in for the web services, procedure Prakash_login: :1 domain id, :2 password, seckey, ts, id.
SELECT 'True' AS loginStatus, USER_ROLE_ID, USER_ID, NAME AS USER_NAME FROM APP_USER WHERE USER_ID = TRIM(:1) AND PASSWORD = :2
