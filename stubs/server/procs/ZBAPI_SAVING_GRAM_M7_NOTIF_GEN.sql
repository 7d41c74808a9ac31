-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_M7_NOTIF_GEN: :1 DT id, :2 description, :3 rated KVA,
-- :4 DC code, :5 failure date yyyyMMdd, :6 failure time, :7 reason, :8 FAILED, :9 Y listed DT | N searched/dummy,
-- :10 make, :11 serial no., :12 year, :13 install date, :14 user, :15 supply restored Y|N, :16 replacement,
-- :17 dummy reason or NA, :18 SEALED|CONVENTIONAL, :19 repaired by, :20 BGP date, :21 DT|PT, seckey_ma, ts, code.
-- LV_RESULT_FLAG "0" saved with a notification (listed DT), "5" saved without, "1" the DT has an open savingram.
SET @FLAG = CASE WHEN EXISTS (SELECT 1 FROM SAVINGRAM WHERE DT_ID = TRIM(:1) AND RETURN_INDENT_NO IS NULL
  AND COALESCE(WITHDRAWN, '') <> 'Y') THEN '1' WHEN :9 = 'Y' THEN '0' ELSE '5' END;
SET @ID = (SELECT COALESCE(MAX(SAVINGRAM_ID), 5000) + 1 FROM SAVINGRAM);
INSERT INTO SAVINGRAM SELECT @ID, CASE WHEN @FLAG = '0' THEN '20000' || @ID ELSE '' END, :21, :4, TRIM(:1), :2, :3,
  PARSEDATETIME(:5, 'yyyyMMdd'), :6, :7, CASE WHEN COALESCE(:17, 'NA') <> 'NA' THEN 'X' ELSE '' END, NULL, NULL, '', NULL,
  TRIM(:14), :10 || ' / ' || :11 || ' / ' || :12 || ' / ' || :16 || ' / ' || :18 || ' / ' || :19 || ' / restored ' || :15
WHERE @FLAG IN ('0', '5');
SELECT @FLAG AS LV_RESULT_FLAG, CASE WHEN @FLAG IN ('0', '5') THEN CAST(@ID AS VARCHAR) ELSE '' END AS LV_SAVINGRAM_ID,
  CASE WHEN @FLAG = '0' THEN '20000' || @ID ELSE '' END AS LV_NOTIF_ID
