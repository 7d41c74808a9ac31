-- Stand-in for the web services, procedure Delete_FDR_INTRP: :1 interruption id, :2 user, seckey_ma, ts + user.
-- "0" deleted, "1" no such interruption.
SELECT CASE WHEN EXISTS (SELECT 1 FROM FDR_INTRP WHERE FDR_INTRP_SYS_ID = :1) THEN '0' ELSE '1' END AS RESULT;
DELETE FROM FDR_INTRP WHERE FDR_INTRP_SYS_ID = :1
