-- Stand-in for the web services, procedure MA_FCM_TOKEN_PRAKASH: :1 user, :2 push token, seckey_ma, ts.
MERGE INTO FCM_TOKEN KEY (USER_ID) VALUES (TRIM(:1), :2, DATE_TRUNC('SECOND', LOCALTIMESTAMP));
SELECT '1' AS RESULT
