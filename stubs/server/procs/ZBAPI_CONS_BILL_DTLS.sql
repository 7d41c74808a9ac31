-- Stand-in for the web services, procedure ZBAPI_CONS_BILL_DTLS: :1 BP number, :2 bill month yyyy/MM or ""
-- (latest), seckey_ma, ts + BP. The bill's line items, kept for the bills of the last 12 months; for
-- an older bill (or none) the service fails, which the caller reads as "no calculation available".
SET @BP = TRIM(:1);
SET @M = COALESCE(NULLIF(:2, ''), (SELECT MAX(BILL_MNTH) FROM BILL WHERE BP_NO = @BP));
SET @KEPT = CAST(CASE WHEN EXISTS(SELECT 1 FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M
  AND BILL_DATE > DATEADD('MONTH', -12, CURRENT_DATE)) THEN '1' ELSE 'no line items for this bill' END AS INT);
SELECT 'Debit Energy Charge' AS LINE_ITEM_TEXT, LEAST(CONS, 100) AS UNIT_CONS, 3.90 AS RATE, 'Rs./Unit 0-100' AS RATE_DESC,
  LEAST(CONS, 100) * 3.90 AS AMOUNT FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M
UNION ALL SELECT 'Debit Energy Charge', CONS - 100, 4.40, 'Rs./Unit above 100', (CONS - 100) * 4.40
  FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M AND CONS > 100
UNION ALL SELECT 'Debit Fixed Charge', c.CON_LOAD, 50.00, 'Rs./KW', b.FIX_CH_1
  FROM BILL b JOIN CONSUMER c ON c.BP_NO = b.BP_NO WHERE b.BP_NO = @BP AND b.BILL_MNTH = @M
UNION ALL SELECT 'Debit VCA', CONS, 0.05, 'Rs./Unit', FCA_1 FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M
UNION ALL SELECT 'Debit Electricity Duty', EC_1 + FCA_1, 8.00, '% of EC + VCA', ED_1 FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M
UNION ALL SELECT 'Debit Cess', CONS, 0.10, 'Rs./Unit', CESS_1 FROM BILL WHERE BP_NO = @BP AND BILL_MNTH = @M
