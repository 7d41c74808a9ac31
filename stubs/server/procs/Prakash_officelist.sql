-- Stand-in for the web services, procedure Prakash_officelist: :1 user, seckey, ts, user.
-- The zones the user may choose, as "NAME~CODE".
SELECT 'True' AS loginStatus, o.NAME || '~' || o.CODE AS CC_CODE
FROM USER_OFFICE u JOIN OFFICE o ON o.CODE = u.CODE WHERE u.USER_ID = TRIM(:1) AND o.TYPE = 'ZN' ORDER BY u.SEQ
