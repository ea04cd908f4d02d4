package com.dranoren.gm.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The phone's copy of the family's circles. CirclesDatabase_Impl is its generated implementation.
 */
@Database(entities = {DbCircle.class, DbCircleMember.class, DbAnProfile.class, DbAnSchedule.class},
        version = 1, exportSchema = false)
public abstract class CirclesDatabase extends RoomDatabase {
    private static final String DB_NAME = "circles.db";
    private static volatile CirclesDatabase instance;

    public abstract CirclesDao circlesDao();

    /**
     * The one database of the application, opened on first use.
     */
    public static CirclesDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CirclesDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            CirclesDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }
}
