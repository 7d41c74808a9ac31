-- Stand-in for the web services, procedure Select_BBHALF_YJN_SLIP_DASHBOARD: :1 from dd/MM/yyyy, :2 to dd/MM/yyyy,
-- seckey_ma, ts. Half-bill yojna beneficiaries (latest entry of a DC) and slips (sum) by circle, every circle
-- (0 where none), so the screen always finds the totals it reads from the second row; totals on every row.
WITH s AS (SELECT o.Circle AS G, b.* FROM BBHALF_SLIP b JOIN OFFICE o ON o.CODE = b.CC_CODE
    WHERE b.PROG_DATE BETWEEN PARSEDATETIME(:1, 'dd/MM/yyyy') AND PARSEDATETIME(:2, 'dd/MM/yyyy')),
  g AS (SELECT G, SUM(CASE WHEN HALF_YJN_PRG_ID = (SELECT MAX(HALF_YJN_PRG_ID) FROM s s2 WHERE s2.CC_CODE = s.CC_CODE)
      THEN NO_CONS_BNFT ELSE 0 END) AS B, SUM(NO_CONS_DIST_SLIP) AS S FROM s GROUP BY G)
SELECT c.G AS Circle, COALESCE(g.B, 0) AS NO_CONS_BNFT, COALESCE(g.S, 0) AS NO_CONS_DIST_SLIP,
  SUM(COALESCE(g.B, 0)) OVER () AS NO_CONS_BNFT_TOTL, SUM(COALESCE(g.S, 0)) OVER () AS NO_CONS_DIST_SLIP_TOTL
FROM (SELECT DISTINCT Circle AS G FROM OFFICE) c LEFT JOIN g ON g.G = c.G ORDER BY c.G
