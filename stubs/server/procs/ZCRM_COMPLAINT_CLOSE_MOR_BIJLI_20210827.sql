-- Stand-in for the web services, procedure ZCRM_COMPLAINT_CLOSE_MOR_BIJLI_20210827: :1 zone complaint id,
-- :2 E0008 assign to gang | E0004 completed, :3 gang remark code, :4 gang, :5 user, seckey_ma, ts, id. "Y" done.
SELECT CASE WHEN :2 IN ('E0008', 'E0004') AND EXISTS (SELECT 1 FROM COMPLAINT WHERE COMP_ID = :1
  AND STATUS_DESC <> 'Completed') THEN 'Y' ELSE 'N' END AS RESULT;
UPDATE COMPLAINT SET STATUS_DESC = CASE WHEN :2 = 'E0008' THEN 'Assign to Gang' ELSE 'Completed' END, GANG = :4,
  GANG_RPT = NULLIF(:3, ''), CLOSED_BY = :5,
  RESOLVE_TS = CASE WHEN :2 = 'E0004' THEN DATE_TRUNC('SECOND', LOCALTIMESTAMP) END
WHERE COMP_ID = :1 AND STATUS_DESC <> 'Completed' AND :2 IN ('E0008', 'E0004')
