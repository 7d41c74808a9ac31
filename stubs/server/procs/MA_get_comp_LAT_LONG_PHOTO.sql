-- Stand-in for the web services, procedure MA_get_comp_LAT_LONG_PHOTO: :1 complaint id, seckey_ma, ts, id.
-- A complaint without location answers 0.00, as the screen reads "no location" (Main3Activity.openmap).
SELECT COALESCE(GPS_LAT, '0.00') AS GPS_LAT, COALESCE(GPS_LONG, '0.00') AS GPS_LONG, COMP_PHOTO FROM COMPLAINT WHERE COMP_ID = :1
