-- Stand-in for the web services, procedure UPDT_DP_DISC ("UPDT_" + SELECT_METHOD): :1 zone code, :2 progress
-- date dd/MM/yyyy, seckey_ma, ts + zone. Read by position: 0, 1 achievements, 3 period open "1", 4 not yet updated "1".
SELECT ACHIEVE1, ACHIEVE2, FORMATDATETIME(PROG_DATE, 'dd/MM/yyyy') AS PROG_DATE,
  CASE WHEN PROG_DATE >= DATEADD('DAY', -7, CURRENT_DATE) THEN '1' ELSE '0' END AS UPDT_PERIOD,
  CASE WHEN UPDATE_COUNT = 0 THEN '1' ELSE '0' END AS UPDT_ALLOWED
FROM PROGRESS WHERE KIND = 'Insert_DP_DISC' AND CC_CODE = :1 AND PROG_DATE = CAST(PARSEDATETIME(:2, 'dd/MM/yyyy') AS DATE)
