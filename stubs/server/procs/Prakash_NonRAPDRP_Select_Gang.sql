-- Stand-in for the web services, method/procedure Prakash_NonRAPDRP_Select_Gang: named DC_CODE.
SELECT CC_CODE, GANG_NAME, MOB_NO FROM GANG WHERE CC_CODE = :DC_CODE ORDER BY GANG_NAME
