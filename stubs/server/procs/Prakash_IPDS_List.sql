-- Stand-in for the web services, procedure Prakash_IPDS_List: :1 DC/zone code, seckey, ts + user.
SELECT TOWN_ID AS IPDS_TOWN_ID, TOWN_DESC AS IPDS_TOWN_DESC FROM TOWN WHERE KIND = 'IPDS' AND ZONE_CODE = :1 ORDER BY TOWN_ID
