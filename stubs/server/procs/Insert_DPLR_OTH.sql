-- Stand-in for the web services, procedure Insert_DPLR_OTH: :1 progress date dd/MM/yyyy, :2 zone/DC code, :3 "3",
-- :4 achievement 2, :5 achievement 1, :6 "0", :7 user, :8 INSERT|UPDT, :9 work id, seckey_ma, ts + code.
-- "0" done, "1" the date has an entry already, "3" date not allowed (future or older than 7 days) or no
-- entry left to update (updated once already).
SET @D = CAST(PARSEDATETIME(:1, 'dd/MM/yyyy') AS DATE);
SET @N = (SELECT MAX(UPDATE_COUNT) FROM PROGRESS WHERE KIND = 'OTH' AND CC_CODE = :2 AND TOWN_ID = :6 AND WORK_DETAIL_ID = :9 AND PROG_DATE = @D);
SET @R = CASE WHEN @D > CURRENT_DATE OR @D < DATEADD('DAY', -7, CURRENT_DATE) THEN '3'
  WHEN :8 = 'INSERT' AND @N IS NOT NULL THEN '1' WHEN :8 = 'UPDT' AND COALESCE(@N, 1) > 0 THEN '3' ELSE '0' END;
INSERT INTO PROGRESS (KIND, CC_CODE, TOWN_ID, WORK_DETAIL_ID, PROG_DATE, ACHIEVE1, ACHIEVE2, INSERT_BY, INSERT_TS)
SELECT 'OTH', :2, :6, :9, @D, :5, :4, TRIM(:7), LOCALTIMESTAMP(0) WHERE @R = '0' AND :8 = 'INSERT';
UPDATE PROGRESS SET ACHIEVE1 = :5, ACHIEVE2 = :4, UPDATE_COUNT = UPDATE_COUNT + 1 WHERE @R = '0' AND :8 = 'UPDT'
  AND KIND = 'OTH' AND CC_CODE = :2 AND TOWN_ID = :6 AND WORK_DETAIL_ID = :9 AND PROG_DATE = @D;
SELECT @R AS RESULT
