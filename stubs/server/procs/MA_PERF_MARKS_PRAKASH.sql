-- Stand-in for the web services, procedure MA_PERF_MARKS_PRAKASH: :1 office code, :2 01/MM/yyyy, :3 today, seckey_ma.
-- The month's mark, or "-1".
SELECT COALESCE((SELECT CAST(MARK AS VARCHAR) FROM PERF_MARK WHERE CODE = :1
  AND MONTH_START = CAST(PARSEDATETIME(:2, 'dd/MM/yyyy') AS DATE)), '-1') AS RESULT
