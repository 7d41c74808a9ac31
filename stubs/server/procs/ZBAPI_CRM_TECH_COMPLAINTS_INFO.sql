-- Stand-in for the web services, procedure ZBAPI_CRM_TECH_COMPLAINTS_INFO: :1 office code, :2 yyyyMM01,
-- :3 today yyyyMMdd, seckey_ma, ts, code.
SELECT ORDER_AVRG FROM PERF_MARK WHERE CODE = :1 AND MONTH_START = CAST(PARSEDATETIME(:2, 'yyyyMMdd') AS DATE)
