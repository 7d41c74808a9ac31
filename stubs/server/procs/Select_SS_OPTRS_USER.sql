-- Stand-in for the web services, procedure Select_SS_OPTRS_USER: :1 mobile no., seckey_ma, ts, mobile.
SELECT MOB_NO, CC_CODE, SS_BP, PASSWORD, SS_NAME FROM SS_OPTRS WHERE MOB_NO = TRIM(:1)
