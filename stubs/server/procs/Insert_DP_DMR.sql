-- Stand-in for the web services, procedure Insert_DP_DMR (INSERT_METHOD of a daily-progress work): :1 progress
-- date dd/MM/yyyy, :2 zone code, :3 "1", :4 achievement, :5 user, :6 INSERT|UPDT, seckey_ma, ts + zone.
-- "0" done, "1" the date has an entry already, "3" date not allowed or nothing left to update.
SET @D = CAST(PARSEDATETIME(:1, 'dd/MM/yyyy') AS DATE);
SET @N = (SELECT MAX(UPDATE_COUNT) FROM PROGRESS WHERE KIND = 'Insert_DP_DMR' AND CC_CODE = :2 AND PROG_DATE = @D);
SET @R = CASE WHEN @D > CURRENT_DATE OR @D < DATEADD('DAY', -7, CURRENT_DATE) THEN '3'
  WHEN :6 = 'INSERT' AND @N IS NOT NULL THEN '1' WHEN :6 = 'UPDT' AND COALESCE(@N, 1) > 0 THEN '3' ELSE '0' END;
INSERT INTO PROGRESS (KIND, CC_CODE, TOWN_ID, WORK_DETAIL_ID, PROG_DATE, ACHIEVE1, ACHIEVE2, INSERT_BY, INSERT_TS)
SELECT 'Insert_DP_DMR', :2, 0, (SELECT WORK_DETAIL_ID FROM WORK_DETAIL WHERE INSERT_METHOD = 'Insert_DP_DMR'), @D, :4, NULL, TRIM(:5),
  LOCALTIMESTAMP(0) WHERE @R = '0' AND :6 = 'INSERT';
UPDATE PROGRESS SET ACHIEVE1 = :4, ACHIEVE2 = NULL, UPDATE_COUNT = UPDATE_COUNT + 1 WHERE @R = '0' AND :6 = 'UPDT'
  AND KIND = 'Insert_DP_DMR' AND CC_CODE = :2 AND PROG_DATE = @D;
SELECT @R AS RESULT
