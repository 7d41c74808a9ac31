-- Stand-in for the app's two SOAP web services: seed (news, tutorials, vaccination).
-- Clippings are tiny solid-colour PNG placeholders (Base64).
INSERT INTO NEWS VALUES
 (1, CURRENT_DATE, 'DAILY NEWS', 'CITY EDITION', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mNowAEYhpYEAILzYAEllbNjAAAAAElFTkSuQmCC'),
 (2, CURRENT_DATE, 'MORNING HERALD', 'VALLEY EDITION', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQizqBFTEMLQkAGBlQAUe2mrMAAAAASUVORK5CYII='),
 (3, DATEADD('DAY', -1, CURRENT_DATE), 'DAILY NEWS', 'CITY EDITION', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4YaOBFTEMLQkAdntLAWbUZrkAAAAASUVORK5CYII='),
 (4, DATEADD('DAY', -3, CURRENT_DATE), 'EVENING TIMES', 'HILL EDITION', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQWBCAFTEMLQkAUF1GARQGH6oAAAAASUVORK5CYII=');

-- video tutorials; a file name starting "por" plays in portrait
INSERT INTO TUTORIAL VALUES
 ('Complaints', 1, 'How to assign a complaint to a gang', 'complaint_assign'),
 ('Complaints', 2, 'How to close a complaint', 'por_complaint_close'),
 ('Savingram', 1, 'How to report a failed transformer', 'savingram_entry'),
 ('Outage', 1, 'How to announce a planned outage', 'outage_entry');

-- 60 people vaccinated: companies, beneficiary types and age groups in turn, one in three with one dose only
INSERT INTO VACCINATION SELECT
  CASEWHEN(MOD(X, 5) = 0, 'CYRABEX', CASEWHEN(MOD(X, 5) = 1, 'CSPGCL', CASEWHEN(MOD(X, 5) = 2, 'CSPTCL', CASEWHEN(MOD(X, 5) = 3, 'CSPHCL', 'CSPTRCL')))),
  CASEWHEN(MOD(X, 3) = 0, 'REG', CASEWHEN(MOD(X, 3) = 1, 'SAV', 'OUT')), 'E' || (1000 + X), 'EMPLOYEE ' || X,
  CASEWHEN(MOD(X, 4) < 2, '45+', '18-44'), CASEWHEN(MOD(X, 7) IN (0, 3), 1, 2), '01/06/2021', CASEWHEN(MOD(X, 7) IN (0, 3), NULL, '15/08/2021'), 'role3'
FROM SYSTEM_RANGE(1, 60);
