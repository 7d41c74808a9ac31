-- Stand-in for the web services, procedure ZPM_OUTAGE_BAPI_DIVISION: :1 from yyyyMMdd, :2 to yyyyMMdd,
-- :3 division "0000" + DC code, seckey_ma, ts. The division's outages that touch the period.
SELECT o.OUTSTART, o.OUTEND, o.OUTSTARTTIME, o.OUTENDTIME, o.MAINTTYP, o.MSG_SENT, f.FEEDER_NAME AS PLTXT, o.TPLNR, o.AFFAREA
FROM OUTAGE o JOIN FEEDER f ON f.FEEDER_FL = o.TPLNR
WHERE f.DIVISION_CODE = :3 AND o.OUTSTART <= PARSEDATETIME(:2, 'yyyyMMdd') AND o.OUTEND >= PARSEDATETIME(:1, 'yyyyMMdd')
ORDER BY o.OUTSTART, o.OUTSTARTTIME
