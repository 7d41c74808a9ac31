-- Stand-in for the web services, procedure Prakash_login_getroleid: :1 user, seckey, ts, "".
SELECT 'True' AS loginStatus, USER_ROLE_ID FROM APP_USER WHERE USER_ID = TRIM(:1)
