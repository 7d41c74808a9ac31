-- Stand-in for the web services, procedure Prakash_itpor_modulelist: seckey, ts.
SELECT DISTINCT MOD_DESC_SHORT AS Mod_Desc_Short FROM TUTORIAL ORDER BY MOD_DESC_SHORT
