-- Stand-in for the web services, procedure MA_Prakash_NonRAPDRP_Insert_updt_delete_Gang: :1 DC code,
-- :2 gang name, :3 mobile, :4 Deptt./Pvt., :5 password, :6 closure "1"/"0", :7 INSERT|UPDT|DEL, :8 user,
-- seckey_ma, ts, user. "0" done; "1" not done (mobile already a gang, or no such gang).
SELECT CASE WHEN :7 = 'INSERT' AND NOT EXISTS (SELECT 1 FROM GANG WHERE MOB_NO = :3) THEN '0'
  WHEN :7 IN ('UPDT', 'DEL') AND EXISTS (SELECT 1 FROM GANG WHERE CC_CODE = :1 AND MOB_NO = :3) THEN '0'
  ELSE '1' END AS RESULT;
INSERT INTO GANG SELECT :1, :2, :3, :4, CASE WHEN :6 = '1' THEN 'true' ELSE 'false' END, :5, TRIM(:8)
  WHERE :7 = 'INSERT' AND NOT EXISTS (SELECT 1 FROM GANG WHERE MOB_NO = :3);
UPDATE GANG SET GANG_NAME = :2, GANG_TYP = :4, COMP_CLOSURE_FLG = CASE WHEN :6 = '1' THEN 'true' ELSE 'false' END,
  GANG_MGMT_PASSWORD = :5 WHERE :7 = 'UPDT' AND CC_CODE = :1 AND MOB_NO = :3;
DELETE FROM GANG WHERE :7 = 'DEL' AND CC_CODE = :1 AND MOB_NO = :3
