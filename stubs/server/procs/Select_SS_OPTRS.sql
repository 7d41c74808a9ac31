-- Stand-in for the web services, procedure Select_SS_OPTRS: :1 DC code, seckey_ma, ts, code.
SELECT SS_NAME, MOB_NO, SS_BP, COMPANY, CC_CODE FROM SS_OPTRS WHERE CC_CODE = :1 ORDER BY SS_NAME, MOB_NO
