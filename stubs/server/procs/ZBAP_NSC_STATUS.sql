-- Stand-in for the web services, procedure ZBAP_NSC_STATUS: :1 DC code, :2 from yyyyMMdd or "", :3 to or "",
-- :4 source 09|02|08 or "" (all), :5 status P|C|R, :6 BP (GPART) or "" (all), seckey_ma, ts, code.
SELECT GPART, NAME, ADDRESS, MOB_NO, LOAD, CONN_PURPOSE,
  CASE NSC_APPL_SRC WHEN '09' THEN 'Missed Call Service' WHEN '02' THEN 'Website' ELSE 'Mobile App' END AS NSC_APPL_SRC,
  PENDING_STAGE, APPLICATION_DATE
FROM NSC_APPL WHERE CC_CODE = :1 AND STATUS = :5 AND (COALESCE(:4, '') = '' OR NSC_APPL_SRC = :4)
  AND (COALESCE(:6, '') = '' OR GPART = :6)
  AND CASE WHEN COALESCE(:2, '') = '' THEN TRUE ELSE APPLICATION_DATE >= PARSEDATETIME(:2, 'yyyyMMdd') END
  AND CASE WHEN COALESCE(:3, '') = '' THEN TRUE ELSE APPLICATION_DATE <= PARSEDATETIME(:3, 'yyyyMMdd') END
ORDER BY APPLICATION_DATE DESC
