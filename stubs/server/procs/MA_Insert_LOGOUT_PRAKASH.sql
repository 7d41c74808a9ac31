-- Stand-in for the web services, procedure MA_Insert_LOGOUT_PRAKASH: :1 user, "", seckey_ma, ts.
INSERT INTO LOGOUT_LOG VALUES (TRIM(:1), DATE_TRUNC('SECOND', LOCALTIMESTAMP));
SELECT '1' AS RESULT
