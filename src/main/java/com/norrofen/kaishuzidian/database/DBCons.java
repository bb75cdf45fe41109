package com.norrofen.kaishuzidian.database;

/**
 * Shared database constants. DB_VERSION is the version both the catalog and MyDatabase open the
 * asset database with.
 */
public class DBCons {
    public static final int DB_VERSION = 1;
}
