-- Stand-in for the web services, procedure MA_Prakash_NonRAPDRP_Select_Gang: :1 DC code, seckey_ma, ts, user.
SELECT CC_CODE, GANG_NAME, MOB_NO, GANG_TYP, COMP_CLOSURE_FLG, GANG_MGMT_PASSWORD FROM GANG WHERE CC_CODE = :1 ORDER BY GANG_NAME
