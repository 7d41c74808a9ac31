-- Stand-in for the web services, procedure UPDT_DPLR_DCHQ: :1 zone/DC code, :2 progress date dd/MM/yyyy,
-- :3 work id, :4 "0", seckey_ma, ts + code. Read by position: 0 achievement 2, 1 achievement 1,
-- 3 "1" while the update period is open (7 days), 4 "1" while not yet updated.
SELECT ACHIEVE2, ACHIEVE1, FORMATDATETIME(PROG_DATE, 'dd/MM/yyyy') AS PROG_DATE,
  CASE WHEN PROG_DATE >= DATEADD('DAY', -7, CURRENT_DATE) THEN '1' ELSE '0' END AS UPDT_PERIOD,
  CASE WHEN UPDATE_COUNT = 0 THEN '1' ELSE '0' END AS UPDT_ALLOWED
FROM PROGRESS WHERE KIND = 'DCHQ' AND CC_CODE = :1 AND PROG_DATE = CAST(PARSEDATETIME(:2, 'dd/MM/yyyy') AS DATE)
  AND WORK_DETAIL_ID = :3 AND TOWN_ID = :4
