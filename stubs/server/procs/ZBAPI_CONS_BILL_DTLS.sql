-- Stand-in for the web services, procedure ZBAPI_CONS_BILL_DTLS: :1 BP number, :2 bill month yyyy/MM or ""
-- (latest), seckey_ma, ts + BP. The bill's line items at the consumer's tariff, kept for the bills of the
-- last 12 months; an older bill (or none) has none, which the caller reads as "no calculation available".
SET @BP = TRIM(:1);
SET @M = COALESCE(NULLIF(:2, ''), (SELECT MAX(BILL_MNTH) FROM BILL WHERE BP_NO = @BP));
WITH k AS (SELECT b.CONS, b.FIX_CH_1, b.EC_1, b.ED_1, b.CESS_1, b.FCA_1, c.CON_LOAD, t.SLAB_UNITS, t.EC_RATE_1,
    t.EC_RATE_2, t.FC_RATE, t.VCA_RATE, t.ED_PCT, t.CESS_RATE
  FROM BILL b JOIN CONSUMER c ON c.BP_NO = b.BP_NO JOIN TARIFF t ON t.RT_CT = c.RT_CT
  WHERE b.BP_NO = @BP AND b.BILL_MNTH = @M AND b.BILL_DATE > DATEADD('MONTH', -12, CURRENT_DATE))
SELECT 'Debit Energy Charge' AS LINE_ITEM_TEXT, LEAST(CONS, SLAB_UNITS) AS UNIT_CONS, EC_RATE_1 AS RATE,
  'Rs./Unit 0-' || SLAB_UNITS AS RATE_DESC, LEAST(CONS, SLAB_UNITS) * EC_RATE_1 AS AMOUNT FROM k
UNION ALL SELECT 'Debit Energy Charge', CONS - SLAB_UNITS, EC_RATE_2, 'Rs./Unit above ' || SLAB_UNITS,
  (CONS - SLAB_UNITS) * EC_RATE_2 FROM k WHERE CONS > SLAB_UNITS
UNION ALL SELECT 'Debit Fixed Charge', CON_LOAD, FC_RATE, 'Rs./KW', FIX_CH_1 FROM k
UNION ALL SELECT 'Debit VCA', CONS, VCA_RATE, 'Rs./Unit', FCA_1 FROM k
UNION ALL SELECT 'Debit Electricity Duty', EC_1 + FCA_1, ED_PCT, '% of EC + VCA', ED_1 FROM k
UNION ALL SELECT 'Debit Cess', CONS, CESS_RATE, 'Rs./Unit', CESS_1 FROM k
