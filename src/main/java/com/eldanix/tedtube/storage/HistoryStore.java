/*
 * Maps Talk objects to rows of the talk table and back. save builds ContentValues field by field,
 * and load rebuilds a Talk from the first matching row. update is the only write TalkActivity
 * uses, and it simply calls save, so every change rewrites the whole row.
 */
package com.eldanix.tedtube.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldanix.tedtube.model.Talk;

/**
 * Stores talks with their download state and finished-sentence flags. The flags are kept as a
 * string of '0' and '1', one character per sentence.
 */
public class HistoryStore {
    private final DbHelper dbHelper;

    public HistoryStore(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Writes the whole talk, replacing any row with the same id.
     */
    public void save(Talk talk) {
        ContentValues values = new ContentValues();
        values.put("id", talk.getId());
        values.put("title", talk.getTitle());
        values.put("time_offset", talk.getTimeOffset());
        values.put("media_url", talk.getMediaUrl());
        values.put("status", talk.getStatus());
        values.put("video_path", talk.getVideoPath());
        values.put("sentence_state", talk.getSentenceState());
        // A Boolean is bound as 1 or 0, which load reads back with == 1.
        values.put("bookmarked", talk.isBookmarked());
        boolean[] flags = talk.getSentenceFinished();
        // With null flags the column is left out. Because the replace below deletes the old row
        // first, any earlier flags are lost, not kept.
        if (flags != null) {
            StringBuilder text = new StringBuilder();
            for (boolean flag : flags) {
                // Example: {true, false, true} becomes "101".
                text.append(flag ? '1' : '0');
            }
            values.put("sentence_finished", text.toString());
        }
        // CONFLICT_REPLACE on the id primary key turns a second save of the same talk into an
        // overwrite, not a constraint failure.
        dbHelper.getWritableDatabase().insertWithOnConflict(DbHelper.TABLE_TALK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A talk handed in by an Intent may not be stored yet, so an update stores it whole.
     */
    public void update(Talk talk) {
        save(talk);
    }

    /**
     * Returns the stored talk, or null when there is none with this id.
     */
    public Talk load(int id) {
        // The id is passed as a bound argument; the null column list returns every column.
        Cursor cursor = dbHelper.getReadableDatabase().query(DbHelper.TABLE_TALK, null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // An empty cursor means the talk was never saved.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Talk talk = new Talk(id, cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getLong(cursor.getColumnIndex("time_offset")), cursor.getString(cursor.getColumnIndex("media_url")));
            talk.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            talk.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
            talk.setSentenceState(cursor.getInt(cursor.getColumnIndex("sentence_state")));
            talk.setBookmarked(cursor.getInt(cursor.getColumnIndex("bookmarked")) == 1);
            String text = cursor.getString(cursor.getColumnIndex("sentence_finished"));
            // A NULL column leaves sentenceFinished null. Otherwise "101" becomes {true, false,
            // true}, and any character other than '1' reads as false.
            if (text != null) {
                boolean[] flags = new boolean[text.length()];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = text.charAt(i) == '1';
                }
                talk.setSentenceFinished(flags);
            }
            return talk;
        } finally {
            // Runs on every path, including the early return of null.
            cursor.close();
        }
    }
}
