/*
 * Creates and resets the SQLite file that holds two tables: one row per download task, and one row
 * per byte range of a task. The column names come from constants declared in EntryDao and
 * SliceDao. The framework calls onCreate for a new file and onUpgrade when the stored version
 * differs from 1, and both go through the same create helpers. Failures while creating a table are
 * swallowed, and they are logged only when RtLog is active.
 */
package com.fenvezo.sdk.union.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.TestLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Owns the fenvezo_union.db schema at version 1. Both DAOs depend on the column names used here.
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(@NonNull Context context) {
        // Database version 1. Raising it makes onUpgrade run, which discards every stored task and
        // slice.
        super(context, "fenvezo_union.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createEntryTable(sqLiteDatabase);
        createSliceTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The old and new version numbers are ignored. Both tables are dropped and rebuilt empty,
        // so any download progress saved in them is lost.
        dropEntryTable(sqLiteDatabase);
        dropSliceTable(sqLiteDatabase);

        createEntryTable(sqLiteDatabase);
        createSliceTable(sqLiteDatabase);
    }

    public final void createEntryTable(SQLiteDatabase db) {
        try {
            // t_id is the primary key here, so a later replace for the same task overwrites its
            // row. The slice table reuses the t_id name without uniqueness, so one task can own
            // many slice rows.
            db.execSQL("create table if not exists " + EntryDao.TABLE_NAME + "(" +
                    EntryDao.KEY_TASK_ID + " text primary key" + ", " +
                    EntryDao.KEY_PACKAGE_NAME + " text" + ", " +
                    EntryDao.KEY_VERSION_CODE + " long" + ", " +
                    EntryDao.KEY_FILE_LENGTH + " long" + ", " +
                    EntryDao.KEY_FILE_MD5 + " text" + ", " +
                    EntryDao.KEY_FILE_FINISH + " long" + ", " +
                    EntryDao.KEY_FILE_DIR + " text" + ", " +
                    EntryDao.KEY_CREATE_TIME + " long" + ")");
        } catch (Throwable e) {
            // The stack trace is rendered to a string only when this logging is on. Otherwise the
            // failure leaves no trace and the table may simply be missing.
            if (RtLog.isRtLogActive()) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString();
                TestLog.w("Create download table failed： " + sStackTrace);
            }
        }
    }

    public final void dropEntryTable(SQLiteDatabase db) {
        try {
            // Drop errors are ignored, so onUpgrade always goes on to the create steps.
            db.execSQL("drop table if exists " + EntryDao.TABLE_NAME);
        } catch (Throwable ignored) {

        }
    }

    public final void createSliceTable(SQLiteDatabase db) {
        try {
            // s_id is an integer primary key, so each slice id is unique across all tasks, not
            // just within one task.
            db.execSQL("create table if not exists " + SliceDao.TABLE_NAME + "(" +
                    SliceDao.KEY_SLICE_ID + " integer primary key" + "," +
                    SliceDao.KEY_TASK_ID + " text" + "," +
                    SliceDao.KEY_HEAD_INDEX + " long" + "," +
                    SliceDao.KEY_TAIL_INDEX + " long" + ", " +
                    SliceDao.KEY_FINISHED + " long)");
        } catch (Throwable e) {
            if (RtLog.isRtLogActive()) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString();
                TestLog.w("Create partial table failed： " + sStackTrace);
            }
        }
    }

    public final void dropSliceTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table if exists " + SliceDao.TABLE_NAME);
        } catch (Throwable ignored) {

        }
    }
}
