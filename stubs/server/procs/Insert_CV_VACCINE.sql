-- Stand-in for the web services, procedure Insert_CV_VACCINE (covid_vaccine): :1 REG|SAV|OUT, :2 employee or
-- mobile no., :3 name, :4 company, :5 age group 18-44|45+, :6 dose 1|2, :7 vaccination date, :8 first dose date,
-- seckey_ma, ts, user. MSG_FLG "0" saved, "7" this dose is recorded already; VACCINE_DATE the first dose date.
SET @DOSES = (SELECT MAX(DOSES) FROM VACCINATION WHERE EMP_TYPE = :1 AND EMP_ID = TRIM(:2));
SET @FLAG = CASE WHEN @DOSES >= CAST(:6 AS INT) THEN '7' ELSE '0' END;
INSERT INTO VACCINATION SELECT :4, :1, TRIM(:2), TRIM(:3), :5, CAST(:6 AS INT),
  CASE WHEN :6 = '1' THEN :7 ELSE NULLIF(:8, '') END, CASE WHEN :6 = '2' THEN :7 END, TRIM(:11)
WHERE @DOSES IS NULL;
UPDATE VACCINATION SET DOSES = 2, DOSE2_DATE = :7 WHERE @FLAG = '0' AND :6 = '2' AND @DOSES = 1 AND EMP_TYPE = :1 AND EMP_ID = TRIM(:2);
SELECT @FLAG AS MSG_FLG, COALESCE((SELECT MAX(DOSE1_DATE) FROM VACCINATION WHERE EMP_TYPE = :1 AND EMP_ID = TRIM(:2)), '') AS VACCINE_DATE
