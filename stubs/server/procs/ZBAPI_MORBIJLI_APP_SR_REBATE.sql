-- Stand-in for the web services, procedure ZBAPI_MORBIJLI_APP_SR_REBATE: :1 BP number, :2 from yyyyMM25,
-- :3 to yyyyMM25, seckey_ma, ts, BP. The bills of the period, oldest first: charge before the rebate
-- (energy + fixed + VCA), rebate (negative), tariff.
SELECT b.EC_1 + b.FIX_CH_1 + b.FCA_1 AS TOT_CHG, b.SG400U_50PR AS TOT_REBATE, b.BILL_DATE AS ZBUDAT, c.RT_CT AS TARIF
FROM BILL b JOIN CONSUMER c ON c.BP_NO = b.BP_NO
WHERE b.BP_NO = TRIM(:1) AND b.BILL_DATE BETWEEN PARSEDATETIME(SUBSTRING(:2, 1, 6) || '01', 'yyyyMMdd')
  AND PARSEDATETIME(SUBSTRING(:3, 1, 6) || '28', 'yyyyMMdd') ORDER BY b.BILL_DATE
