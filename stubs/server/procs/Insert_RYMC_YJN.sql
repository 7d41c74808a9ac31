-- Stand-in for the web services, procedure Insert_RYMC_YJN: :1 date dd/MM/yyyy, :2 DC code, :3 "1", :4 required,
-- :5 at present, :6 existing, :7 new meter readers, :8 user, :9 INSERT, seckey_ma, ts + user.
-- "0" done, "7" the DC has figures of that date already.
SET @D = CAST(PARSEDATETIME(:1, 'dd/MM/yyyy') AS DATE);
SELECT CASE WHEN EXISTS (SELECT 1 FROM RYMC_YJN WHERE CC_CODE = :2 AND PROG_DATE = @D) THEN '7' ELSE '0' END AS RESULT;
INSERT INTO RYMC_YJN SELECT :2, @D, :4, :5, :6, :7, TRIM(:8)
WHERE NOT EXISTS (SELECT 1 FROM RYMC_YJN WHERE CC_CODE = :2 AND PROG_DATE = @D)
