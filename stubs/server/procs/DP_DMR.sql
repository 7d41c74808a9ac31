-- Stand-in for the web services, procedure DP_DMR (SELECT_METHOD of a daily-progress work): :1 zone code,
-- :2 from dd/MM/yyyy, :3 to dd/MM/yyyy, seckey_ma, ts + zone. Totals of the period, read by position.
SELECT COALESCE(SUM(CAST(ACHIEVE1 AS INT)), 0) AS ACHIEVE1
FROM PROGRESS WHERE KIND = 'Insert_DP_DMR' AND CC_CODE = :1
  AND PROG_DATE BETWEEN PARSEDATETIME(:2, 'dd/MM/yyyy') AND PARSEDATETIME(:3, 'dd/MM/yyyy') HAVING COUNT(*) > 0
