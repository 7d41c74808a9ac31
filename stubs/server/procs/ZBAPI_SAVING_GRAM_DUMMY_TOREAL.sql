-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_DUMMY_TOREAL: :1 savingram id, :2 dummy DT id,
-- :3 actual DT id, :4 DC code, seckey_ma, ts, code. E_RESULT_FLAG "0" replaced, "2" the actual DT is not in
-- the transformer master or not of that DC, "1" no such savingram on that dummy id.
SELECT CASE WHEN NOT EXISTS (SELECT 1 FROM XMER WHERE EQUNR = TRIM(:3) AND CC_CODE = :4) THEN '2'
  WHEN NOT EXISTS (SELECT 1 FROM SAVINGRAM WHERE SAVINGRAM_ID = :1 AND DT_ID = TRIM(:2) AND DUMMY = 'X') THEN '1'
  ELSE '0' END AS E_RESULT_FLAG;
UPDATE SAVINGRAM SET DT_ID = TRIM(:3), DUMMY = '', DTC = (SELECT EQKTX FROM XMER WHERE EQUNR = TRIM(:3))
WHERE SAVINGRAM_ID = :1 AND DT_ID = TRIM(:2) AND DUMMY = 'X' AND EXISTS (SELECT 1 FROM XMER WHERE EQUNR = TRIM(:3) AND CC_CODE = :4)
