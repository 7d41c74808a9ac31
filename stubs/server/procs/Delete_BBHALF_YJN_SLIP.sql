-- Stand-in for the web services, procedure Delete_BBHALF_YJN_SLIP: :1 entry id, :2 user, seckey_ma, ts, user.
-- "0" deleted, "1" no such entry.
SELECT CASE WHEN EXISTS (SELECT 1 FROM BBHALF_SLIP WHERE HALF_YJN_PRG_ID = :1) THEN '0' ELSE '1' END AS RESULT;
DELETE FROM BBHALF_SLIP WHERE HALF_YJN_PRG_ID = :1
