-- Stand-in for the web services, procedure ZBAPI_SAVING_GRAM_SIMILAR_DT: :1 typed DT id, :2 DT|PT, seckey_ma, ts, code.
-- The transformers whose id contains the typed text.
SELECT EQUNR, EQKTX, TPLNR, PLTXT, RATED_KVA, HERST, SERGE, BAUJJ, COALESCE(CAST(INBDT AS VARCHAR), '0000-00-00') AS INBDT
FROM XMER WHERE KIND = :2 AND LENGTH(TRIM(:1)) > 0 AND UPPER(EQUNR) LIKE '%' || UPPER(TRIM(:1)) || '%' ORDER BY EQUNR
