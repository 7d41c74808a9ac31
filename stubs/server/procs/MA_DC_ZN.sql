-- Stand-in for the web services, procedure MA_DC_ZN: :1 office code, seckey_ma. "DC", "ZN" or "0".
SELECT COALESCE((SELECT TYPE FROM OFFICE WHERE CODE = :1), '0') AS RESULT
