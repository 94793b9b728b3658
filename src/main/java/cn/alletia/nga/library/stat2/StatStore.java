/*
 * Reads and writes the stat table through StatReporter's shared helper, fetching the writable
 * database on every call. Every method synchronizes on the store instance, so calls on one
 * instance never overlap.
 */
package cn.alletia.nga.library.stat2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alletia.nga.library.Util.StatRecord;
import cn.alletia.nga.library.db.core.DbHelper;
import cn.alletia.nga.library.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored stat records, in StatReporter's database.
 */
public final class StatStore {

    private static SQLiteDatabase db() {
        return StatReporter.getDb().getWritableDatabase();
    }

    public synchronized long insert(StatRecord record) {
        ContentValues values = new ContentValues();
        values.put("data", record.data);
        values.put("priority", record.priority);
        values.put("time", record.time);
        values.put("level", record.level);
        values.put("content", record.content);
        // Returns the new row's logId, or -1 when SQLite reports a failure.
        return db().insert(DbHelper.STAT_TABLE, null, values);
    }

    /** The records that the selection picks, all of them for null, with their row ids as logId. */
    public synchronized List<StatRecord> query(String selection, String[] args) {
        List<StatRecord> records = new ArrayList<StatRecord>();
        Cursor cursor = db().query(DbHelper.STAT_TABLE,
                new String[]{"logId", "data", "priority", "time", "level", "content"},
                selection, args, null, null, "logId");
        try {
            while (cursor.moveToNext()) {
                // The projection's column order fixes these indexes, 0 through 5.
                records.add(new StatRecord(cursor.getInt(0), cursor.getBlob(1), cursor.getInt(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Deletes the records whose ids are listed as "(3,8,9)"; gives the count deleted. */
    public synchronized int deleteWhere(String ids) {
        // For example, "(3, 8,9)" becomes "3", "8" and "9" after the trim, with marks "?,?,?".
        // Input "()" leaves one empty id, so nothing is deleted.
        String[] list = ids.replace("(", "").replace(")", "").split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return db().delete(DbHelper.STAT_TABLE, "logId IN (" + marks + ")", list);
    }

    public synchronized int deleteOlderThan(long millis) {
        // Deletes the rows whose time is strictly below millis, compared as numbers, and returns
        // the count deleted.
        return db().delete(DbHelper.STAT_TABLE, "time<?", new String[]{String.valueOf(millis)});
    }
}
