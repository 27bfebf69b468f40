/*
 * Persists the byte ranges of downloads in the dwn_slice table, one row per SliceInfo, linked to a
 * task by the t_id value. Slices are read back for one task, written singly or as a batch inside
 * one transaction, and removed for a whole task at once. Only the five constructor fields of
 * SliceInfo are stored; its URL, path and size fields are not saved.
 */
package com.fenvezo.sdk.union.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SliceDao {

    public final static String TABLE_NAME = "dwn_slice";

    public static final String KEY_SLICE_ID = "s_id";
    public static final String KEY_TASK_ID = "t_id";
    public static final String KEY_HEAD_INDEX = "i_head";
    public static final String KEY_TAIL_INDEX = "i_tail";
    /**
     * Same column name as the entry table's finished count, but here it counts only the bytes done
     * within this slice.
     */
    public static final String KEY_FINISHED = "d_size";

    public final DbHelper dbHelper;

    public SliceDao(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    public List<SliceInfo> getPartialInfoList(String filePath) {
        Cursor cursor = null;
        List<SliceInfo> entries = new ArrayList<>();
        SQLiteDatabase d = null;
        try {
            d = getReadableDb();
            d.beginTransaction();
            // Matches rows whose t_id equals the argument, so the value passed must be the task id
            // stored with the slices.
            cursor = d.rawQuery("select * from " + TABLE_NAME + " where " + KEY_TASK_ID + " = ?", new String[]{filePath});
            while (cursor.moveToNext()) {
                SliceInfo entry = new SliceInfo(
                        cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SLICE_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_TASK_ID)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_HEAD_INDEX)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TAIL_INDEX)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_FINISHED)));
                entries.add(entry);
            }
            d.setTransactionSuccessful();
        } catch (Throwable t) {
            // On failure the exception is printed, and the slices read before it are still
            // returned.
            t.printStackTrace();
        } finally {
            if (d != null) {
                // The read transaction is ended before the cursor is closed. Each step is skipped
                // if it was never opened.
                d.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    public void insertOrUpdate(List<SliceInfo> sliceInfoList) {
        SQLiteDatabase d = getWritableDb();
        try {
            // The whole batch shares one transaction. If any replace throws, none of the slices
            // are saved.
            d.beginTransaction();
            // One ContentValues is reused. Every key is overwritten on each pass, so no value
            // carries over from the previous slice.
            ContentValues args = new ContentValues();
            for (SliceInfo sliceInfo : sliceInfoList) {
                args.put(KEY_SLICE_ID, sliceInfo.getPartId());
                args.put(KEY_TASK_ID, sliceInfo.getTaskId());
                args.put(KEY_HEAD_INDEX, sliceInfo.getHeadIndex());
                args.put(KEY_TAIL_INDEX, sliceInfo.getTailIndex());
                args.put(KEY_FINISHED, sliceInfo.getFinished());
                // replace keys on s_id, so a slice that is saved again replaces its earlier row.
                d.replace(TABLE_NAME, null, args);
            }
            d.setTransactionSuccessful();
        } catch (Throwable ignored) {
        } finally {
            d.endTransaction();
        }
    }

    public void insertOrUpdate(SliceInfo entry) {
        SQLiteDatabase d = null;
        try {
            d = getWritableDb();
            d.beginTransaction();
            ContentValues args = new ContentValues();
            args.put(KEY_SLICE_ID, entry.getPartId());
            args.put(KEY_TASK_ID, entry.getTaskId());
            args.put(KEY_HEAD_INDEX, entry.getHeadIndex());
            args.put(KEY_TAIL_INDEX, entry.getTailIndex());
            args.put(KEY_FINISHED, entry.getFinished());
            d.replace(TABLE_NAME, null, args);
            d.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (d != null) {
                d.endTransaction();
            }
        }
    }

    public int delete(String taskId) {
        try {
            // Removes every slice of the task. Returns the row count, or -1 on failure.
            return getWritableDb().delete(TABLE_NAME, KEY_TASK_ID + "= ?", new String[]{taskId});
        } catch (Throwable ignored) {
            return -1;
        }
    }
}
