-- Stand-in for the web services, procedure ZBAPI_FI_BILLAMT: :1 BP number, seckey_ma, ts, BP.
-- The consumer's latest bill and last payment; ZNAME is empty for a disconnected consumer and for a
-- BP number that is not there (the answer is then one row of empty fields).
SELECT CASE WHEN c.ZSTATUS = 'Disconnected' THEN '' ELSE c.BP_NAME END AS ZNAME, c.DC_CODE AS COKEY, c.TEL_NO,
  b.DUE_DT AS ZFAEDN, ROUND(b.TOT_BILL_1 * CASE WHEN b.TOT_BILL_1 > 0 THEN 1 + t.DPS_PCT / 100 ELSE 1 END, 2) AS ZNET_PAY,
  ROUND(b.TOT_BILL_1, 0) AS ZROUND_AMNT,
  c.ADD1 || ', ' || c.ADD2 || ', ' || c.ADD3 AS ZADDRESS, c.CON_LOAD || ' ' || c.CON_UNIT AS ZCONN_LOAD, c.ZSTATUS,
  p.AMOUNT AS ZLAST_PAYAMNT, p.PAY_DATE AS ZLAST_PAYDATE, c.PURPOSE AS ZPURPOSE
FROM (VALUES (TRIM(:1))) AS v(BP)
  LEFT JOIN CONSUMER c ON c.BP_NO = v.BP LEFT JOIN TARIFF t ON t.RT_CT = c.RT_CT
  LEFT JOIN BILL b ON b.BP_NO = c.BP_NO AND b.BILL_DATE = (SELECT MAX(BILL_DATE) FROM BILL WHERE BP_NO = c.BP_NO)
  LEFT JOIN PAYMENT p ON p.BP_NO = c.BP_NO AND p.PAY_DATE = (SELECT MAX(PAY_DATE) FROM PAYMENT WHERE BP_NO = c.BP_NO)
