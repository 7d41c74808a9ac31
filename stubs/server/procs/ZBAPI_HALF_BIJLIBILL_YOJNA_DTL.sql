-- Stand-in for the web services, procedure ZBAPI_HALF_BIJLIBILL_YOJNA_DTL: :1 BP number, seckey_ma, ts, BP.
-- The half-bill scheme rebate so far (negative).
SELECT SUM(SG400U_50PR) AS EX_ZHALFBILLRBT FROM BILL WHERE BP_NO = TRIM(:1) HAVING COUNT(*) > 0
