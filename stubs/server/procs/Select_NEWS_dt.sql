-- Stand-in for the web services, procedure Select_NEWS_dt: :1 date dd/MM/yyyy or "" (the latest day), seckey_ma, ts.
SELECT FORMATDATETIME(NEWS_DATE, 'dd/MM/yyyy') AS NEWS_DATE, NewsPaper, NewsEdition, SCAN_DOC, NEWS_ID FROM NEWS
WHERE NEWS.NEWS_DATE = CASE WHEN COALESCE(:1, '') = '' THEN (SELECT MAX(NEWS_DATE) FROM NEWS)
  ELSE CAST(PARSEDATETIME(:1, 'dd/MM/yyyy') AS DATE) END ORDER BY NEWS_ID
