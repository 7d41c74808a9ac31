-- Stand-in for the web services, procedure MA_get_comp_LAT_LONG_PHOTO: :1 complaint id, seckey_ma, ts, id.
SELECT GPS_LAT, GPS_LONG, COMP_PHOTO FROM COMPLAINT WHERE COMP_ID = :1
