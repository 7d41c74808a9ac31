-- Stand-in for the web services, procedure ZPM_OUTAGE_ENTRY: :1 feeder FL, :2 from dd.MM.yyyy, :3 from HH:mm:ss,
-- :4 to dd.MM.yyyy, :5 to HH:mm:ss, :6 PM|BM, :7 area, seckey_ma, ts, user.
-- E_RESULT_FLAG "0" announced, "1" no such feeder, "2" ends before it starts, "3" the feeder has an outage then.
SET @F = CAST(PARSEDATETIME(:2 || ' ' || :3, 'dd.MM.yyyy HH:mm:ss') AS TIMESTAMP);
SET @T = CAST(PARSEDATETIME(:4 || ' ' || :5, 'dd.MM.yyyy HH:mm:ss') AS TIMESTAMP);
SELECT CASE WHEN NOT EXISTS (SELECT 1 FROM FEEDER WHERE FEEDER_FL = :1) THEN '1' WHEN @T <= @F THEN '2'
  WHEN EXISTS (SELECT 1 FROM OUTAGE WHERE TPLNR = :1 AND OUTSTART + OUTSTARTTIME < @T AND OUTEND + OUTENDTIME > @F) THEN '3'
  ELSE '0' END AS E_RESULT_FLAG;
INSERT INTO OUTAGE SELECT :1, CAST(@F AS DATE), CAST(@F AS TIME), CAST(@T AS DATE), CAST(@T AS TIME), :6, :7, ''
WHERE EXISTS (SELECT 1 FROM FEEDER WHERE FEEDER_FL = :1) AND @T > @F
  AND NOT EXISTS (SELECT 1 FROM OUTAGE WHERE TPLNR = :1 AND OUTSTART + OUTSTARTTIME < @T AND OUTEND + OUTENDTIME > @F)
