package com.jalsaria.imsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of id, name and portrait with an expiry time, shared by the user and group info stores.
 * Expired rows are still there (has) but are not returned (find).
 */
abstract class InfoDBManager extends SQLiteOpenHelper {
    private final String table;
    private final Context context;

    InfoDBManager(Context context, String table) {
        super(context, "rong_" + table + ".db", null, 1);
        this.table = table;
        this.context = context;
    }

    /** Whether this store belongs to the given context's application. */
    boolean isFor(Context other) {
        return context == other.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, name TEXT, portrait TEXT, expire INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Name and portrait of an entry that has not expired, or null. */
    String[] find(String id) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"name", "portrait"},
                "id = ? AND expire > ?", new String[]{id, String.valueOf(System.currentTimeMillis())}, null, null, null)) {
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        }
    }

    boolean has(String id) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, "id = ?", new String[]{id}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Changes name and portrait and keeps the expiry. */
    void update(String id, String name, String portrait) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("portrait", portrait);
        getWritableDatabase().update(table, values, "id = ?", new String[]{id});
    }

    void insertOrReplace(String id, String name, String portrait, long expireAt) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("portrait", portrait);
        values.put("expire", expireAt);
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
