-- Stand-in for the web services, procedure Insert_BBHALF_YJN_SLIP: :1 date dd/MM/yyyy, :2 DC code, :3 "1",
-- :4 bill month MM/yyyy, :5 beneficiary consumers, :6 slips distributed, :7 user, :8 INSERT, seckey_ma, ts, user.
-- "0" done, "7" an entry of that date and bill month exists.
SET @D = CAST(PARSEDATETIME(:1, 'dd/MM/yyyy') AS DATE);
SELECT CASE WHEN EXISTS (SELECT 1 FROM BBHALF_SLIP WHERE CC_CODE = :2 AND PROG_DATE = @D AND BILL_MONTH = :4)
  THEN '7' ELSE '0' END AS RESULT;
INSERT INTO BBHALF_SLIP (CC_CODE, PROG_DATE, BILL_MONTH, NO_CONS_BNFT, NO_CONS_DIST_SLIP, INSERT_BY, INSERT_TS)
SELECT :2, @D, :4, :5, :6, TRIM(:7), LOCALTIMESTAMP(0)
WHERE NOT EXISTS (SELECT 1 FROM BBHALF_SLIP WHERE CC_CODE = :2 AND PROG_DATE = @D AND BILL_MONTH = :4)
