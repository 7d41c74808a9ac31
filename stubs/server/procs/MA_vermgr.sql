-- Stand-in for the web services, procedure MA_vermgr: :1 platform ("2"), :2 app versionName, key.
-- Answers "1" (offer the update) when the sent major.minor version is older than the current one.
SELECT CASE WHEN CAST(REGEXP_SUBSTR(:2, '\d+', 1, 1) AS INT) * 1000 + COALESCE(CAST(REGEXP_SUBSTR(:2, '\d+', 1, 2) AS INT), 0)
    < CAST(REGEXP_SUBSTR(CURRENT_VERSION, '\d+', 1, 1) AS INT) * 1000 + COALESCE(CAST(REGEXP_SUBSTR(CURRENT_VERSION, '\d+', 1, 2) AS INT), 0)
  THEN '1' ELSE '0' END AS RESULT
FROM APP_VERSION WHERE PLATFORM = :1
