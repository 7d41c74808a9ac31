-- Stand-in for the web services, procedure ZPM_OUTAGE_BAPI: :1 from yyyyMMdd, :2 to yyyyMMdd, seckey_ma, ts
-- (outage_delete adds the DC code). Every outage that touches the period.
SELECT o.TPLNR, o.OUTSTART, o.OUTEND, o.OUTSTARTTIME, o.OUTENDTIME, o.MAINTTYP, o.AFFAREA, o.MSG_SENT,
  d.NAME AS ORT01, z.NAME AS NAME1, f.FEEDER_NAME AS PLTXT, f.DIVISION_CODE
FROM OUTAGE o JOIN FEEDER f ON f.FEEDER_FL = o.TPLNR JOIN OFFICE d ON d.CODE = f.ZONE_CODE JOIN OFFICE z ON z.CODE = d.ZONE_CODE
WHERE o.OUTSTART <= PARSEDATETIME(:2, 'yyyyMMdd') AND o.OUTEND >= PARSEDATETIME(:1, 'yyyyMMdd')
ORDER BY o.OUTSTART, o.OUTSTARTTIME
