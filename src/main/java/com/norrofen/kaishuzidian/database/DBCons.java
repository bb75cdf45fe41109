package com.norrofen.kaishuzidian.database;

/**
 * Shared database constants. DB_VERSION is the version BeitieDAO opens the asset database with;
 * MyDatabase works on BeitieDAO's open database.
 */
public class DBCons {
    public static final int DB_VERSION = 1;
}
