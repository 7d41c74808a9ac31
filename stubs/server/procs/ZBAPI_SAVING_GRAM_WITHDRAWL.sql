-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_WITHDRAWL: :1 savingram id, :2 DT id, :3 "X",
-- :4 reason, :5 user, :6 DC code, :7 DTC, :8 failure date, :9 failure time, :10 rating, seckey_ma, ts, code.
-- E_RESULT_FLAG "0" withdrawn, "1" the DT is returned already, "2" withdrawn already, "3" no such savingram.
SELECT CASE WHEN NOT EXISTS (SELECT 1 FROM SAVINGRAM WHERE SAVINGRAM_ID = :1) THEN '3'
  WHEN EXISTS (SELECT 1 FROM SAVINGRAM WHERE SAVINGRAM_ID = :1 AND WITHDRAWN = 'Y') THEN '2'
  WHEN EXISTS (SELECT 1 FROM SAVINGRAM WHERE SAVINGRAM_ID = :1 AND RETURN_INDENT_NO IS NOT NULL) THEN '1'
  ELSE '0' END AS E_RESULT_FLAG;
UPDATE SAVINGRAM SET WITHDRAWN = 'Y', WITHDRAWL_REASON = :4
WHERE SAVINGRAM_ID = :1 AND COALESCE(WITHDRAWN, '') <> 'Y' AND RETURN_INDENT_NO IS NULL
