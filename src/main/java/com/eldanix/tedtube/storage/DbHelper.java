/*
 * Creates the single talk table on first open. Its column names are the keys HistoryStore writes
 * and reads, so renaming a column means changing both classes.
 */
package com.eldanix.tedtube.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The history database: one row per talk the user has worked on.
 */
public class DbHelper extends SQLiteOpenHelper {
    static final String TABLE_TALK = "talk";

    public DbHelper(Context context) {
        // Version 1 of history.db; the null factory gives default cursors.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sentence_finished is TEXT because the flags are stored as a string of '0' and '1'. id is
        // the primary key that the replace in save matches on.
        db.execSQL("CREATE TABLE " + TABLE_TALK + " (id INTEGER PRIMARY KEY, title TEXT, time_offset INTEGER,"
                + " media_url TEXT, status INTEGER, video_path TEXT, sentence_state INTEGER, sentence_finished TEXT,"
                + " bookmarked INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
