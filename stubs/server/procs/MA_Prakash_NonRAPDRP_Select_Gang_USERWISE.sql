-- Stand-in for the web services, procedure MA_Prakash_NonRAPDRP_Select_Gang_USERWISE: :1 mobile no., seckey_ma, ts, mobile.
SELECT CC_CODE, GANG_NAME, MOB_NO, GANG_TYP, COMP_CLOSURE_FLG, GANG_MGMT_PASSWORD FROM GANG WHERE MOB_NO = TRIM(:1)
