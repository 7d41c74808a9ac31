-- Stand-in for the app's two SOAP web services: seed (start, login, home).
-- Offices: zone 4100 (DCs 4101, 4102), zone 4200 (DC 4201). Passwords are plain seed values.
INSERT INTO OFFICE VALUES
 ('4100', 'CITY ZONE', 'ZN', '4100', 'CENTRAL CIRCLE', 'HILL DISTRICT', '0771000100', 'R. VERMA', 'S. NAIK', '9800000100', '9800000101'),
 ('4101', 'CIVIL LINES DC', 'DC', '4100', 'CENTRAL CIRCLE', 'HILL DISTRICT', '0771000101', 'A. SAHU', 'P. RAO', '9800000110', '9800000111'),
 ('4102', 'STATION ROAD DC', 'DC', '4100', 'CENTRAL CIRCLE', 'LAKE DISTRICT', '0771000102', 'K. DAS', 'M. KHAN', '9800000120', '9800000121'),
 ('4200', 'VALLEY ZONE', 'ZN', '4200', 'RIVER CIRCLE', 'PLAIN DISTRICT', '0771000200', 'T. SEN', 'L. JAIN', '9800000200', '9800000201'),
 ('4201', 'GREEN VALLEY DC', 'DC', '4200', 'RIVER CIRCLE', 'PLAIN DISTRICT', '0771000201', 'B. ROY', 'N. PAL', '9800000210', '9800000211');

-- users of Prakash_login (domain id, password, role); line staff (16) are in GANG, substation
-- operators (500) in SS_OPTRS
INSERT INTO APP_USER VALUES
 ('role1', 'pass1', 1, 'ZONE OFFICER'), ('role2', 'pass2', 2, 'CIRCLE OFFICER'),
 ('role3', 'pass3', 3, 'DC OFFICER'), ('role6', 'pass6', 6, 'DIVISION OFFICER'),
 ('role7', 'pass7', 7, 'REGION OFFICER'), ('role9', 'pass9', 9, 'OFFICE STAFF'),
 ('role15', 'pass15', 15, 'CALL CENTRE'), ('role17', 'pass17', 17, 'HEAD OFFICE'),
 ('role18', 'pass18', 18, 'MANAGEMENT');

-- the offices each user may choose (Prakash_splash_login, Prakash_officelist)
INSERT INTO USER_OFFICE VALUES
 ('role3', '4101', 1), ('role3', '4100', 2),
 ('role1', '4100', 1), ('role1', '4101', 2), ('role1', '4102', 3),
 ('role2', '4100', 1), ('role2', '4101', 2), ('role2', '4102', 3),
 ('role6', '4100', 1), ('role6', '4101', 2), ('role6', '4102', 3),
 ('role7', '4100', 1), ('role7', '4101', 2), ('role7', '4102', 3),
 ('role9', '4100', 1), ('role9', '4101', 2), ('role9', '4102', 3),
 ('role15', '4101', 1),
 ('role17', '4100', 1), ('role17', '4101', 2), ('role17', '4102', 3), ('role17', '4200', 4), ('role17', '4201', 5),
 ('role18', '4100', 1), ('role18', '4101', 2), ('role18', '4102', 3), ('role18', '4200', 4), ('role18', '4201', 5);

-- MA_vermgr: platform "2" (the app); the app's versionName is 1.0
INSERT INTO APP_VERSION VALUES ('2', '1.0');
