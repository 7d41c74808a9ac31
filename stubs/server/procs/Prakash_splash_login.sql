-- Stand-in for the web services, procedure Prakash_splash_login: :1 user, seckey, ts, user.
-- The offices the user may choose, as "NAME~CODE".
SELECT 'True' AS loginStatus, o.NAME || '~' || o.CODE AS CC_CODE
FROM USER_OFFICE u JOIN OFFICE o ON o.CODE = u.CODE WHERE u.USER_ID = TRIM(:1) ORDER BY u.SEQ
