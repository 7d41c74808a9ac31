-- Stand-in for the web services, procedure ZBI_WSS_BILLHIST: :1 BP number, seckey_ma, ts, BP.
-- The last 25 bills, latest first (the reader shows rows 1 to 24).
SELECT BILL_DATE AS BILL_MONTH, CR_RD AS CURR_READ, CONS AS CONSUMPTION, MTR_STS FROM BILL
WHERE BP_NO = TRIM(:1) ORDER BY BILL_DATE DESC LIMIT 25
