-- Stand-in for the web services, procedure Delete_SS_OPTRS: :1 DC code, :2 operator's mobile no., seckey_ma, ts, user.
-- "0" removed, "1" no such operator.
SELECT CASE WHEN EXISTS (SELECT 1 FROM SS_OPTRS WHERE CC_CODE = :1 AND MOB_NO = :2) THEN '0' ELSE '1' END AS RESULT;
DELETE FROM SS_OPTRS WHERE CC_CODE = :1 AND MOB_NO = :2
