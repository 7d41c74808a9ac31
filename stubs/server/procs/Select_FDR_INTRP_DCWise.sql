-- Stand-in for the web services, procedure Select_FDR_INTRP_DCWise: :1 DC code, :2 from dd/MM/yyyy, :3 to dd/MM/yyyy,
-- seckey_ma, ts, code. DEL_ENABLE "1" for interruptions recorded within the last 2 days.
SELECT FDR_INTRP_SYS_ID, SS_NAME, FDR_NAME, FORMATDATETIME(INTR_TS, 'dd/MM/yyyy HH:mm') AS Intr_dt_tm,
  FORMATDATETIME(REST_TS, 'dd/MM/yyyy HH:mm') AS rest_dt_tm,
  CASE INDICATION WHEN 1 THEN 'Over Current' WHEN 2 THEN 'Earth Fault' WHEN 3 THEN 'Both' ELSE 'None' END AS indication,
  CASE TRIP_TYP WHEN 1 THEN 'Transient' WHEN 2 THEN 'Breakdown' WHEN 3 THEN 'Planned Maintenance' WHEN 4 THEN 'Load Shedding'
    ELSE 'Feeder Bypass/Backfeed' END AS trip_typ,
  (DATEDIFF('MINUTE', INTR_TS, REST_TS) / 60) || ' Hrs ' || MOD(DATEDIFF('MINUTE', INTR_TS, REST_TS), 60) || ' Min' AS Inter_Duration,
  INSERT_BY, CASE WHEN INSERT_TS >= DATEADD('DAY', -2, LOCALTIMESTAMP) THEN '1' ELSE '0' END AS DEL_ENABLE
FROM FDR_INTRP WHERE CC_CODE = :1 AND CAST(INTR_TS AS DATE) BETWEEN PARSEDATETIME(:2, 'dd/MM/yyyy') AND PARSEDATETIME(:3, 'dd/MM/yyyy')
ORDER BY INTR_TS DESC
