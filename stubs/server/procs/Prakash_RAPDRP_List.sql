-- Stand-in for the web services, procedure Prakash_RAPDRP_List: :1 zone code, seckey, ts + user.
SELECT TOWN_ID AS RAPDRP_TOWN_ID, TOWN_DESC AS RAPDRP_DESC FROM TOWN WHERE KIND = 'RAPDRP' AND ZONE_CODE = :1 ORDER BY TOWN_ID
