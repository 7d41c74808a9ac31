-- Stand-in for the web services, procedure MA_getgangremark: seckey_ma, ts, code.
SELECT GANG_REMARK_SDESC, GANG_REMARK_DESC FROM GANG_REMARK ORDER BY GANG_REMARK_SDESC
