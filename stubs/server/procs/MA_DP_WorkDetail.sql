-- Stand-in for the web services, procedure MA_DP_WorkDetail: seckey_ma, ts + user. The daily-progress works.
SELECT WORK_DETAIL_ID, WORK_DETAIL_DESC, INSERT_METHOD, SELECT_METHOD, ENTRY_FIELDS FROM WORK_DETAIL
WHERE ANNEX = 'DP' ORDER BY WORK_DETAIL_ID
