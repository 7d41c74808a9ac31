-- Stand-in for the web services, procedure MA_Sel_LOGOUT_PRAKASH: :1 user, :2 login time
-- dd/MM/yyyy HH:mm:ss, seckey_ma, ts. "1" when the user was logged out after that login.
SELECT CASE WHEN NOT REGEXP_LIKE(COALESCE(:2, ''), '^\d\d/\d\d/\d{4} \d\d:\d\d:\d\d$') THEN '0'
  WHEN EXISTS (SELECT 1 FROM LOGOUT_LOG WHERE USER_ID = TRIM(:1)
    AND LOGOUT_TS > CAST(PARSEDATETIME(:2, 'dd/MM/yyyy HH:mm:ss') AS TIMESTAMP)) THEN '1' ELSE '0' END AS RESULT
