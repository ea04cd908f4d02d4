package com.dranoren.storage.db;

import androidx.room.RoomDatabase;

/**
 * The database of what the app keeps in decentralized storage; MetaDatabase_Impl is its generated
 * implementation, and DbBackup copies its file to storage.
 */
public abstract class MetaDatabase extends RoomDatabase {
    private static final String DB_NAME = "metadata.db";

    public static String getDbName() {
        return DB_NAME;
    }
}
