-- Stand-in for the web services, method/procedure Prakash_NonRAPDRP_Closed_Complaint_DCWise: named DC_CODE.
-- The DC's completed complaints; PEND_DUR is the completion duration.
SELECT DC_CODE, COMP_ID, CONS_NAME AS Column1, CONS_ADDR, COMP_TYPE AS COMP_TYP_STYP, COMP_STYPE AS COMP_STYP,
  FORMATDATETIME(REG_TS, 'dd/MM/yyyy HH:mm:ss') AS COMP_REG_DT_TM, STATUS_DESC AS COMP_STATUS_DESC, BP_NO, MOB_NO,
  (M / 60) || ' Hrs ' || MOD(M, 60) || ' Min' AS PEND_DUR
FROM (SELECT c.*, CAST(DATEDIFF('MINUTE', REG_TS, RESOLVE_TS) AS INT) AS M FROM COMPLAINT c) p
WHERE DC_CODE = :DC_CODE AND ZZONE IS NULL AND STATUS_DESC = 'Completed' ORDER BY REG_TS DESC
