-- Stand-in for the web services, procedure Insert_SS_OPTRS: :1 DC code, :2 substation BP, :3 substation name, :4 "NA",
-- :5 company, :6 mobile no., :7 password, :8 "NA", seckey_ma, ts, user. "0" added, "1" the mobile is an operator already.
SELECT CASE WHEN EXISTS (SELECT 1 FROM SS_OPTRS WHERE MOB_NO = :6) THEN '1' ELSE '0' END AS RESULT;
INSERT INTO SS_OPTRS SELECT :1, :2, :3, :5, :6, :7, TRIM(:11) WHERE NOT EXISTS (SELECT 1 FROM SS_OPTRS WHERE MOB_NO = :6)
