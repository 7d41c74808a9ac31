-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_DC_WISE_RPT: :1 DC code, :2 from yyyyMMdd,
-- :3 to yyyyMMdd, :4 DT|PT, seckey_ma, ts, code. The DC's savingrams that failed in the period.
SELECT DTC, MALF_ST_DT, MALF_ST_TM, SAVINGRAM_ID, DT_ID, RATED_KVA, RETURN_INDENT_NO, RETURN_DATE, WITHDRAWN,
  WITHDRAWL_REASON, ENTERED_BY
FROM SAVINGRAM WHERE CC_CODE = :1 AND KIND = :4
  AND MALF_ST_DT BETWEEN PARSEDATETIME(:2, 'yyyyMMdd') AND PARSEDATETIME(:3, 'yyyyMMdd') ORDER BY MALF_ST_DT DESC
