-- Stand-in for the web services, procedure Insert_FDR_INTRP: :1 substation BP, :2 name, :3 FL, :4 zone, :5 division,
-- :6 feeder BP, :7 FL, :8 name, :9 rate category, :10 meter, :11 MF, :12 zone, :13 division, :14 DC code,
-- :15 interruption yyyy-MM-dd HH:mm[:ss], :16 restoration, :17 indication 1-4, :18 tripping 1-5, :19 user,
-- :20 INSERT, :21 BOTH, seckey_ma, ts, user. "0" recorded, "7" the feeder has that interruption already.
SET @F = CAST(:15 AS TIMESTAMP(0));
SELECT CASE WHEN EXISTS (SELECT 1 FROM FDR_INTRP WHERE FEEDER_BP = :6 AND INTR_TS = @F) THEN '7' ELSE '0' END AS RESULT;
INSERT INTO FDR_INTRP (CC_CODE, SUBSTATION_BP, SS_NAME, FEEDER_BP, FDR_NAME, INTR_TS, REST_TS, INDICATION, TRIP_TYP, INSERT_BY, INSERT_TS)
SELECT :14, :1, :2, :6, :8, @F, CAST(:16 AS TIMESTAMP(0)), :17, :18, TRIM(:19), LOCALTIMESTAMP(0)
WHERE NOT EXISTS (SELECT 1 FROM FDR_INTRP WHERE FEEDER_BP = :6 AND INTR_TS = @F)
