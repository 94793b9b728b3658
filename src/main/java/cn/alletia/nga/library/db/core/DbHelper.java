/*
 * Opens the database file nga_stat.db at schema version 1 and creates the stat table on first
 * open.
 */
package cn.alletia.nga.library.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the stat table holds StatRecord's fields.
 */
public final class DbHelper extends SQLiteOpenHelper {
    public static final String STAT_TABLE = "stat";

    public DbHelper(Context context) {
        super(context, "nga_stat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // logId uses AUTOINCREMENT, so ids of deleted rows are never reused; data holds raw bytes
        // and content holds text.
        db.execSQL("CREATE TABLE " + STAT_TABLE + " (logId INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB,"
                + " priority INTEGER, time INTEGER, level INTEGER, content TEXT)");
    }

    /**
     * Nothing is migrated; this runs only when the version passed to the constructor is raised
     * above 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
