-- Stand-in for the web services, procedure ZBAPI_ISU_WEBPAYMENT_LT: :1 BP number, seckey_ma, ts, BP.
-- The last 25 payments, latest first (the reader shows rows 1 to 24).
SELECT PAY_DATE AS LVMONTH, AMOUNT AS LVPAY FROM PAYMENT WHERE BP_NO = TRIM(:1) ORDER BY PAY_DATE DESC LIMIT 25
