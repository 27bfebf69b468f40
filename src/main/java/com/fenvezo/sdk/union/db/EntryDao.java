/*
 * Stores and reads the per-task download record in the dwn_entry table through DbHelper's writable
 * database. A task is written as a whole-row replace keyed on its task id, read back in bulk as
 * CacheFileInfo objects, and removed by task id. Each method catches its own failures, so callers
 * get an empty or partial list, a missing row, or -1 rather than an exception.
 */
package com.fenvezo.sdk.union.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvezo.sdk.union.downloadinfo.CacheFileInfo;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class EntryDao {

    public static final String TABLE_NAME = "dwn_entry";

    public static final String KEY_TASK_ID = "t_id";
    public static final String KEY_PACKAGE_NAME = "p_name";
    public static final String KEY_VERSION_CODE = "v_code";
    public static final String KEY_FILE_LENGTH = "f_size";
    public static final String KEY_FILE_MD5 = "f_md5";
    /**
     * Stored under d_size, the same column name the slice table uses for its own finished count.
     */
    public static final String KEY_FILE_FINISH = "d_size";
    public static final String KEY_FILE_DIR = "f_dir";
    public static final String KEY_CREATE_TIME = "c_time";

    public final DbHelper dbHelper;

    public EntryDao(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public SQLiteDatabase getDb() {
        // Reads also go through the writable handle. The helper opens the file on the first call.
        return dbHelper.getWritableDatabase();
    }

    public void insertOrUpdate(DownloadTaskInfo entry) {
        if (entry != null) {
            SQLiteDatabase d = getDb();
            try {
                d.beginTransaction();
                ContentValues args = new ContentValues();
                args.put(KEY_TASK_ID, entry.getTaskId());
                args.put(KEY_PACKAGE_NAME, entry.getPackageName());
                args.put(KEY_VERSION_CODE, entry.getVersionCode());
                args.put(KEY_FILE_LENGTH, entry.getFileSize());
                args.put(KEY_FILE_MD5, entry.getFileMD5());
                args.put(KEY_FILE_FINISH, entry.getFinished());
                // A null download directory throws here. The catch swallows it and the transaction
                // ends without being marked successful, so nothing is written.
                args.put(KEY_FILE_DIR, entry.getDownloadDir().getAbsolutePath());
                args.put(KEY_CREATE_TIME, entry.getModifyTime());
                // replace acts on the t_id primary key: any existing row for the task is removed
                // and the new values are inserted. This makes the same call serve for a first save
                // and for progress updates.
                d.replace(TABLE_NAME, null, args);
                d.setTransactionSuccessful();
            } catch (Throwable ignored) {
            } finally {
                d.endTransaction();
            }
        }
    }


    public synchronized List<CacheFileInfo> queryAllCacheFileInfoList() {
        Cursor c = null;
        List<CacheFileInfo> result = new ArrayList<>();
        try {
            // Selects all columns of all rows, with no ordering requested. An empty table yields
            // an empty list.
            c = getDb().query(TABLE_NAME, null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // If a column is missing, getColumnIndexOrThrow throws and the loop stops. The
                    // rows collected before that point are still returned.
                    result.add(new CacheFileInfo(
                            c.getString(c.getColumnIndexOrThrow(EntryDao.KEY_TASK_ID)),
                            c.getString(c.getColumnIndexOrThrow(EntryDao.KEY_PACKAGE_NAME)),
                            c.getLong(c.getColumnIndexOrThrow(EntryDao.KEY_VERSION_CODE)),
                            c.getLong(c.getColumnIndexOrThrow(EntryDao.KEY_FILE_LENGTH)),
                            c.getString(c.getColumnIndexOrThrow(EntryDao.KEY_FILE_MD5)),
                            c.getLong(c.getColumnIndexOrThrow(EntryDao.KEY_FILE_FINISH)),
                            c.getString(c.getColumnIndexOrThrow(EntryDao.KEY_FILE_DIR)),
                            c.getLong(c.getColumnIndexOrThrow(EntryDao.KEY_CREATE_TIME))));
                } while (c.moveToNext());
            }
        } catch (Throwable ignored) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public int delete(String taskId) {
        try {
            // Returns the number of rows removed: 0 when the id is unknown, or -1 if the delete
            // itself failed.
            return getDb().delete(TABLE_NAME, KEY_TASK_ID + "= ?", new String[]{taskId});
        } catch (Throwable ignored) {
            return -1;
        }
    }
}
