-- Stand-in for the web services, procedure Prakash_itpor_vdolist: :1 module (Mod_Desc_Short), seckey, ts.
SELECT V_DESC_LONG AS V_Desc_Long, MOB_APP_FILENAME AS Mob_App_filename FROM TUTORIAL WHERE MOD_DESC_SHORT = :1 ORDER BY SEQ
