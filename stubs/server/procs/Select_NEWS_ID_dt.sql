-- Stand-in for the web services, procedure Select_NEWS_ID_dt: :1 news id, seckey_ma, ts.
SELECT SCAN_DOC, NEWS_ID FROM NEWS WHERE NEWS_ID = :1
