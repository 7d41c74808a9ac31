-- Stand-in for the app's two SOAP web services: seed (daily progress, yojna entries).
-- Works: annex A / B of the loss-reduction screens (DPLR_WORK_DETAIL) and the daily-progress works
-- (MA_DP_WorkDetail, ANNEX DP); works 4, 8, 9 take two values. INSERT_METHOD / SELECT_METHOD
-- name procedures in procs/ (Insert_DP_*, DP_* and UPDT_DP_*). The screens take a work's id for its
-- place in the list (labels by position), so the DP ids run 1, 2, 3, 4 without a gap.
INSERT INTO WORK_DETAIL VALUES
 (1, 'A', 'Consumer indexing (no. of consumers)', 'Insert_DPLR', 'DPLR', '1'),
 (2, 'A', 'Meters shifted outside premises', 'Insert_DPLR', 'DPLR', '1'),
 (3, 'B', 'Aerial bunched cable laid (km)', 'Insert_DPLR', 'DPLR', '1'),
 (1, 'DP', 'New service connections released', 'Insert_DP_NSC', 'DP_NSC', '1'),
 (2, 'DP', 'Defective meters replaced', 'Insert_DP_DMR', 'DP_DMR', '1'),
 (3, 'DP', 'Arrear recovery camps held', 'Insert_DP_CAMP', 'DP_CAMP', '1'),
 (4, 'DP', 'Connections disconnected for arrears (HT / LT)', 'Insert_DP_DISC', 'DP_DISC', '2');

INSERT INTO TOWN VALUES
 (11, 'RAPDRP', '4100', 'CITY TOWN NORTH'), (12, 'RAPDRP', '4100', 'CITY TOWN SOUTH'),
 (21, 'RAPDRP', '4200', 'VALLEY TOWN'),
 (31, 'IPDS', '4101', 'CIVIL LINES IPDS TOWN'), (32, 'IPDS', '4100', 'CITY IPDS TOWN');

-- progress entries: one of yesterday (updatable), one updated already, one out of the update period
INSERT INTO PROGRESS (KIND, CC_CODE, TOWN_ID, WORK_DETAIL_ID, PROG_DATE, ACHIEVE1, ACHIEVE2, INSERT_BY, INSERT_TS, UPDATE_COUNT) VALUES
 ('RAPDRP', '4100', 11, 1, DATEADD('DAY', -1, CURRENT_DATE), '120', '15', 'role1', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0),
 ('RAPDRP', '4100', 11, 1, DATEADD('DAY', -2, CURRENT_DATE), '100', '10', 'role1', DATEADD('DAY', -2, LOCALTIMESTAMP(0)), 1),
 ('RAPDRP', '4100', 11, 1, DATEADD('DAY', -20, CURRENT_DATE), '90', '9', 'role1', DATEADD('DAY', -20, LOCALTIMESTAMP(0)), 0),
 ('IPDS', '4101', 31, 1, DATEADD('DAY', -1, CURRENT_DATE), '40', '4', 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0),
 ('DCHQ', '4101', 0, 2, DATEADD('DAY', -1, CURRENT_DATE), '25', '2', 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0),
 ('OTH', '4101', 0, 3, DATEADD('DAY', -1, CURRENT_DATE), '3', '1', 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0),
 ('Insert_DP_NSC', '4101', 0, 1, DATEADD('DAY', -1, CURRENT_DATE), '18', NULL, 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0),
 ('Insert_DP_NSC', '4101', 0, 1, DATEADD('DAY', -3, CURRENT_DATE), '22', NULL, 'role3', DATEADD('DAY', -3, LOCALTIMESTAMP(0)), 0),
 ('Insert_DP_DISC', '4101', 0, 4, DATEADD('DAY', -1, CURRENT_DATE), '6', '30', 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0)), 0);

-- RYMC yojna meter readers (latest entry of a DC counts)
INSERT INTO RYMC_YJN VALUES
 ('4101', DATEADD('DAY', -2, CURRENT_DATE), 40, 32, 20, 12, 'role3'),
 ('4101', DATEADD('DAY', -9, CURRENT_DATE), 40, 30, 20, 10, 'role3'),
 ('4102', DATEADD('DAY', -1, CURRENT_DATE), 35, 30, 18, 12, 'role3'),
 ('4201', DATEADD('DAY', -3, CURRENT_DATE), 25, 20, 15, 5, 'role3');

-- half-bill yojna slips distributed (BILL_MONTH MM/yyyy)
INSERT INTO BBHALF_SLIP (CC_CODE, PROG_DATE, BILL_MONTH, NO_CONS_BNFT, NO_CONS_DIST_SLIP, INSERT_BY, INSERT_TS) VALUES
 ('4101', DATEADD('DAY', -1, CURRENT_DATE), FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'MM/yyyy'), 1200, 950, 'role3', DATEADD('DAY', -1, LOCALTIMESTAMP(0))),
 ('4101', DATEADD('DAY', -6, CURRENT_DATE), FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'MM/yyyy'), 1200, 700, 'role3', DATEADD('DAY', -6, LOCALTIMESTAMP(0))),
 ('4102', CURRENT_DATE, FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'MM/yyyy'), 900, 600, 'role3', DATEADD('DAY', -2, LOCALTIMESTAMP(0))),
 ('4201', CURRENT_DATE, FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'MM/yyyy'), 700, 650, 'role3', DATEADD('DAY', -2, LOCALTIMESTAMP(0)));
