/*
 * Persists per-chunk download progress in a SQLite table keyed by task id and chunk index, through
 * one process-wide helper. saveChunk upserts a chunk's row as bytes arrive, and getChunks rebuilds
 * the records in index order when a task resumes. The two aggregate queries give the task's total
 * length and the bytes already done. Every read and write is synchronized on the single instance,
 * and deleteChunks or deleteTask drop all rows of a task once it no longer needs resuming.
 */
package chunk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import config.DownloadConfig;

/**
 * The chunk records of unfinished downloads, in their own SQLite file, so that a download stopped
 * by a pause, an error or the end of the process resumes from the bytes already written.
 */
public class ChunkStorage extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    private static volatile ChunkStorage instance;

    private ChunkStorage(Context context) {
        // Keeps the application context, not the caller's, because the instance lives as long as
        // the process.
        super(context.getApplicationContext(), "download_chunks.db", null, 1);
    }

    public static ChunkStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (ChunkStorage.class) {
                if (instance == null) {
                    instance = new ChunkStorage(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (task_id, idx) allows one row per chunk of a task, which is what lets
        // saveChunk replace a row instead of adding one.
        db.execSQL("CREATE TABLE chunk (task_id INTEGER NOT NULL, idx INTEGER NOT NULL, url TEXT, start INTEGER,"
                + " end INTEGER, downloaded INTEGER, total INTEGER, PRIMARY KEY(task_id, idx))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards all stored progress, so unfinished downloads restart
        // from zero.
        db.execSQL("DROP TABLE IF EXISTS chunk");
        onCreate(db);
    }

    /** Writes the record's range and progress, replacing the stored copy. */
    public synchronized void saveChunk(ChunkRecord record) {
        ContentValues values = new ContentValues();
        values.put("task_id", record.getTaskId());
        values.put("idx", record.getIndex());
        values.put("url", record.getUrl());
        values.put("start", record.getStart());
        values.put("end", record.getEnd());
        values.put("downloaded", record.getDownloaded());
        values.put("total", record.getTotalLength());
        // CONFLICT_REPLACE turns the insert into an upsert on (task_id, idx): saving chunk 2 of
        // task 7 twice leaves one row holding the later progress.
        getWritableDatabase().insertWithOnConflict("chunk", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<ChunkRecord> getChunks(int taskId) {
        List<ChunkRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("chunk", new String[]{"idx", "url", "start", "end", "downloaded", "total"},
                "task_id = ?", new String[]{String.valueOf(taskId)}, null, null, "idx")) {
            while (c.moveToNext()) {
                // Column order follows the projection above; the record takes the chunk index
                // first and the task id second.
                list.add(new ChunkRecord(c.getInt(0), taskId, c.getString(1), c.getLong(2), c.getLong(3),
                        c.getLong(4), c.getLong(5)));
            }
        }
        return list;
    }

    /** The file length stored with the task's chunks, 0 if none is stored. */
    public synchronized long getTotalSize(int taskId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(total) FROM chunk WHERE task_id = ?",
                new String[]{String.valueOf(taskId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Bytes already on disk for the task: the sum over its chunks. */
    public synchronized long getDownloadedSize(int taskId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT SUM(downloaded) FROM chunk WHERE task_id = ?",
                new String[]{String.valueOf(taskId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public long getDownloadedSize(DownloadConfig config) {
        return getDownloadedSize(config.getTaskId());
    }

    public synchronized void deleteChunks(int taskId) {
        getWritableDatabase().delete("chunk", "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    /** Forgets the task; its chunk records are the only thing stored for it. */
    public void deleteTask(int taskId) {
        deleteChunks(taskId);
    }
}
