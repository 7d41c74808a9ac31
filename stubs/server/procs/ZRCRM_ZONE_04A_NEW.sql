-- Stand-in for the web services, procedure ZRCRM_ZONE_04A_NEW: :1 zone code, seckey_ma, ts, code.
-- The zone's pending complaints; the reader takes column 12 (date) and 13 (time) by position.
SELECT ZZONE, COMP_ID, CONS_NAME, CONS_ADDR AS ADDRESS, COMP_TYPE, COMP_STYPE AS COMP_SUB_TYPE, BP_NO,
  MOB_NO AS MOBILE_NO, CASE WHEN STATUS_DESC = 'In Process' THEN '' ELSE STATUS_DESC END AS GANG_REMARK,
  DC_CODE, GANG, COMP_SRC, FORMATDATETIME(REG_TS, 'yyyy-MM-dd') AS COMP_DATE, FORMATDATETIME(REG_TS, 'HH:mm:ss') AS COMP_TIME
FROM COMPLAINT WHERE ZZONE = :1 AND STATUS_DESC <> 'Completed' ORDER BY REG_TS
