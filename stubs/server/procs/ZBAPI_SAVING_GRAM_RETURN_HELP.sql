-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_RETURN_HELP: :1 DC code, :2 "", :3 "", :4 "X" for
-- savingrams on a dummy DT id | "", :5 DT|PT, seckey_ma, ts, code. Savingrams not yet returned nor withdrawn.
SELECT SAVINGRAM_ID, DT_ID, DTC, RATED_KVA, MALF_ST_TM, MALF_ST_DT FROM SAVINGRAM
WHERE CC_CODE = :1 AND KIND = :5 AND RETURN_INDENT_NO IS NULL AND COALESCE(WITHDRAWN, '') <> 'Y'
  AND (COALESCE(:4, '') <> 'X' OR DUMMY = 'X') ORDER BY MALF_ST_DT DESC
