-- Stand-in for the web services, method/procedure Prakash_Comp_Close_sts_20210827: named COMP_ID, GANG_RPT,
-- GANG, sts (A assign to gang | C completed), PRAKASH_ID, seckey. RESULT TRUE when a pending DC complaint changed.
SELECT CASE WHEN :sts IN ('A', 'C') AND EXISTS (SELECT 1 FROM COMPLAINT WHERE COMP_ID = :COMP_ID
  AND STATUS_DESC <> 'Completed') THEN 'TRUE' ELSE 'FALSE' END AS RESULT;
UPDATE COMPLAINT SET STATUS_DESC = CASE WHEN :sts = 'A' THEN 'Assign to Gang' ELSE 'Completed' END, GANG = :GANG,
  GANG_RPT = NULLIF(:GANG_RPT, ''), CLOSED_BY = :PRAKASH_ID,
  RESOLVE_TS = CASE WHEN :sts = 'C' THEN DATE_TRUNC('SECOND', LOCALTIMESTAMP) END
WHERE COMP_ID = :COMP_ID AND STATUS_DESC <> 'Completed' AND :sts IN ('A', 'C')
