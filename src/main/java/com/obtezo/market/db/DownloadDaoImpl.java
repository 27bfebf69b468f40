/*
 * Maps DownloadBean objects to and from the Download table using Room's statement and query
 * classes. Writes reuse two compiled statements held in SharedSQLiteStatement fields: insert binds
 * all 42 columns and runs INSERT OR REPLACE, and delete binds one key. Each write runs inside its
 * own transaction. Reads build a SELECT from the same COLUMNS list and run it through query, and
 * read turns each cursor row into a bean by column index. Because COLUMNS is shared by the INSERT
 * and both SELECTs, its order fixes both the bind parameter numbers and the cursor indices.
 */
package com.obtezo.market.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DAO behind DownloadDatabase_Impl, written the way Room's compiler writes one: every value is
 * bound as a statement parameter and rows are read back by column position of the Download table.
 */
public final class DownloadDaoImpl implements DownloadDao {
    /**
     * The order here carries meaning: insert binds parameter n to the nth name and read takes
     * cursor index n-1. For example, sortTime is 20th, so it is bound at 20 and read at 19. Adding
     * or moving a column means changing this list, the binds, the reads and the 42 question marks
     * together.
     */
    private static final String COLUMNS = "`pkgVerCode`, `state`, `pkgName`, `downloadUrl`, `appName`, `md5`, `totalSize`, `downloadArray`, `fileName`, `onlyDownInWifi`, `flag`, `versionCode`, `appId`, `topicId`, `diffUpState`, `diffDownUrl`, `diffSize`, `listenPkgName`, `listenClassName`, `sortTime`, `downloadPath`, `dlCallback`, `imgUrl`, `downloadSpeed`, `curSize`, `adType`, `hot`, `business`, `updateType`, `trackUrl`, `installSessionId`, `fromPage`, `scene`, `trackData`, `deeplinkSelfPkgName`, `commerce`, `detailTag`, `trackingList`, `installNofityDesc`, `installNofityImg`, `adClickUrl`, `installType`";

    private final RoomDatabase db;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and lends the statement out through
     * acquire; it must be handed back with release after use.
     */
    private final SharedSQLiteStatement insertStatement;
    private final SharedSQLiteStatement deleteStatement;

    public DownloadDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE matches the REPLACE strategy declared on DownloadDao.insert. A
                // row with an existing pkgVerCode is replaced wholesale, so fields left null in
                // the bean overwrite stored values with NULL.
                return "INSERT OR REPLACE INTO `Download` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Download` WHERE `pkgVerCode` = ?";
            }
        };
    }

    @Override
    public void insert(DownloadBean bean) {
        // Room check that throws when this blocking call is made inside a coroutine transaction
        // from another thread; it runs before a statement is acquired.
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = insertStatement.acquire();
        // Each nullable getter maps to bindNull or a typed bind, so a missing value is stored as
        // SQL NULL rather than a default; the parameter number equals the column's position in
        // COLUMNS.
        if (bean.getPkgVerCode() == null) stmt.bindNull(1); else stmt.bindString(1, bean.getPkgVerCode());
        if (bean.getState() == null) stmt.bindNull(2); else stmt.bindLong(2, bean.getState());
        if (bean.getPkgName() == null) stmt.bindNull(3); else stmt.bindString(3, bean.getPkgName());
        if (bean.getDownloadUrl() == null) stmt.bindNull(4); else stmt.bindString(4, bean.getDownloadUrl());
        if (bean.getAppName() == null) stmt.bindNull(5); else stmt.bindString(5, bean.getAppName());
        if (bean.getMd5() == null) stmt.bindNull(6); else stmt.bindString(6, bean.getMd5());
        if (bean.getTotalSize() == null) stmt.bindNull(7); else stmt.bindLong(7, bean.getTotalSize());
        if (bean.getDownloadArray() == null) stmt.bindNull(8); else stmt.bindLong(8, bean.getDownloadArray());
        if (bean.getFileName() == null) stmt.bindNull(9); else stmt.bindString(9, bean.getFileName());
        // Booleans are stored as 1 or 0, and read turns any non-zero value back into true.
        if (bean.getOnlyDownInWifi() == null) stmt.bindNull(10); else stmt.bindLong(10, bean.getOnlyDownInWifi() ? 1 : 0);
        if (bean.getFlag() == null) stmt.bindNull(11); else stmt.bindString(11, bean.getFlag());
        if (bean.getVersionCode() == null) stmt.bindNull(12); else stmt.bindLong(12, bean.getVersionCode());
        if (bean.getAppId() == null) stmt.bindNull(13); else stmt.bindLong(13, bean.getAppId());
        if (bean.getTopicId() == null) stmt.bindNull(14); else stmt.bindString(14, bean.getTopicId());
        if (bean.getDiffUpState() == null) stmt.bindNull(15); else stmt.bindLong(15, bean.getDiffUpState());
        if (bean.getDiffDownUrl() == null) stmt.bindNull(16); else stmt.bindString(16, bean.getDiffDownUrl());
        if (bean.getDiffSize() == null) stmt.bindNull(17); else stmt.bindLong(17, bean.getDiffSize());
        if (bean.getListenPkgName() == null) stmt.bindNull(18); else stmt.bindString(18, bean.getListenPkgName());
        if (bean.getListenClassName() == null) stmt.bindNull(19); else stmt.bindString(19, bean.getListenClassName());
        if (bean.getSortTime() == null) stmt.bindNull(20); else stmt.bindLong(20, bean.getSortTime());
        if (bean.getDownloadPath() == null) stmt.bindNull(21); else stmt.bindString(21, bean.getDownloadPath());
        if (bean.getDlCallback() == null) stmt.bindNull(22); else stmt.bindString(22, bean.getDlCallback());
        if (bean.getImgUrl() == null) stmt.bindNull(23); else stmt.bindString(23, bean.getImgUrl());
        if (bean.getDownloadSpeed() == null) stmt.bindNull(24); else stmt.bindDouble(24, bean.getDownloadSpeed());
        if (bean.getCurSize() == null) stmt.bindNull(25); else stmt.bindLong(25, bean.getCurSize());
        if (bean.getAdType() == null) stmt.bindNull(26); else stmt.bindLong(26, bean.getAdType());
        if (bean.getHot() == null) stmt.bindNull(27); else stmt.bindLong(27, bean.getHot());
        if (bean.getBusiness() == null) stmt.bindNull(28); else stmt.bindLong(28, bean.getBusiness());
        if (bean.getUpdateType() == null) stmt.bindNull(29); else stmt.bindLong(29, bean.getUpdateType());
        if (bean.getTrackUrl() == null) stmt.bindNull(30); else stmt.bindString(30, bean.getTrackUrl());
        if (bean.getInstallSessionId() == null) stmt.bindNull(31); else stmt.bindLong(31, bean.getInstallSessionId());
        if (bean.getFromPage() == null) stmt.bindNull(32); else stmt.bindString(32, bean.getFromPage());
        if (bean.getScene() == null) stmt.bindNull(33); else stmt.bindString(33, bean.getScene());
        if (bean.getTrackData() == null) stmt.bindNull(34); else stmt.bindString(34, bean.getTrackData());
        if (bean.getDeeplinkSelfPkgName() == null) stmt.bindNull(35); else stmt.bindString(35, bean.getDeeplinkSelfPkgName());
        if (bean.getCommerce() == null) stmt.bindNull(36); else stmt.bindLong(36, bean.getCommerce());
        if (bean.getDetailTag() == null) stmt.bindNull(37); else stmt.bindString(37, bean.getDetailTag());
        if (bean.getTrackingList() == null) stmt.bindNull(38); else stmt.bindString(38, bean.getTrackingList());
        if (bean.getInstallNofityDesc() == null) stmt.bindNull(39); else stmt.bindString(39, bean.getInstallNofityDesc());
        if (bean.getInstallNofityImg() == null) stmt.bindNull(40); else stmt.bindString(40, bean.getInstallNofityImg());
        if (bean.getAdClickUrl() == null) stmt.bindNull(41); else stmt.bindString(41, bean.getAdClickUrl());
        // installType has no null branch, so it is always written as a number.
        stmt.bindLong(42, bean.getInstallType());
        // Binding happens before the transaction opens; the transaction wraps only the execute
        // call.
        db.beginTransaction();
        try {
            stmt.executeInsert();
            // Without setTransactionSuccessful, endTransaction in the finally block would roll the
            // insert back. That rollback is what happens when executeInsert throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Release runs even on failure so the shared statement is available to the next
            // insert. It comes after execution because the bound values live on this statement.
            insertStatement.release(stmt);
        }
    }

    @Override
    public void delete(String pkgVerCode) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteStatement.acquire();
        // The key fills the single placeholder; deleting a key that has no row changes nothing and
        // raises no error.
        stmt.bindString(1, pkgVerCode);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteStatement.release(stmt);
        }
    }

    @Override
    public List<DownloadBean> findAll() {
        // Uses zero bind arguments, and query releases the pooled query object once the cursor is
        // read. Rows come back in ascending sortTime, and in SQLite rows with NULL sortTime sort
        // first.
        return query(RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM `Download` ORDER BY `sortTime`", 0));
    }

    @Override
    public DownloadBean find(String pkgVerCode) {
        // acquire takes a pooled RoomSQLiteQuery sized for one argument; query returns it to the
        // pool.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM `Download` WHERE `pkgVerCode` = ?", 1);
        q.bindString(1, pkgVerCode);
        List<DownloadBean> list = query(q);
        // An unmatched key gives an empty list and so returns null; if several rows matched, only
        // the first the cursor returned would be used.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Shared read path for findAll and find. It runs the query and converts every row with read.
     * It always closes the cursor and returns the query object to its pool, even when reading
     * throws.
     */
    private List<DownloadBean> query(RoomSQLiteQuery q) {
        db.assertNotSuspendingTransaction();
        // The null argument means no cancellation signal.
        Cursor c = db.query(q, null);
        try {
            // Presizing to getCount avoids growing the list; an empty result yields an empty list,
            // never null.
            List<DownloadBean> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                result.add(read(c));
            }
            return result;
        } finally {
            c.close();
            q.release();
        }
    }

    /**
     * Builds one bean from the cursor's current row. The indices assume the cursor columns are
     * exactly COLUMNS in order, which holds because every SELECT here lists COLUMNS explicitly
     * instead of using *.
     */
    private static DownloadBean read(Cursor c) {
        DownloadBean bean = new DownloadBean();
        // pkgVerCode and installType are read without an isNull check; every other column maps SQL
        // NULL back to a null wrapper value.
        bean.setPkgVerCode(c.getString(0));
        bean.setState(c.isNull(1) ? null : c.getInt(1));
        bean.setPkgName(c.isNull(2) ? null : c.getString(2));
        bean.setDownloadUrl(c.isNull(3) ? null : c.getString(3));
        bean.setAppName(c.isNull(4) ? null : c.getString(4));
        bean.setMd5(c.isNull(5) ? null : c.getString(5));
        bean.setTotalSize(c.isNull(6) ? null : c.getLong(6));
        bean.setDownloadArray(c.isNull(7) ? null : c.getInt(7));
        bean.setFileName(c.isNull(8) ? null : c.getString(8));
        bean.setOnlyDownInWifi(c.isNull(9) ? null : c.getInt(9) != 0);
        bean.setFlag(c.isNull(10) ? null : c.getString(10));
        bean.setVersionCode(c.isNull(11) ? null : c.getLong(11));
        bean.setAppId(c.isNull(12) ? null : c.getInt(12));
        bean.setTopicId(c.isNull(13) ? null : c.getString(13));
        bean.setDiffUpState(c.isNull(14) ? null : c.getInt(14));
        bean.setDiffDownUrl(c.isNull(15) ? null : c.getString(15));
        bean.setDiffSize(c.isNull(16) ? null : c.getLong(16));
        bean.setListenPkgName(c.isNull(17) ? null : c.getString(17));
        bean.setListenClassName(c.isNull(18) ? null : c.getString(18));
        bean.setSortTime(c.isNull(19) ? null : c.getLong(19));
        bean.setDownloadPath(c.isNull(20) ? null : c.getString(20));
        bean.setDlCallback(c.isNull(21) ? null : c.getString(21));
        bean.setImgUrl(c.isNull(22) ? null : c.getString(22));
        bean.setDownloadSpeed(c.isNull(23) ? null : c.getFloat(23));
        bean.setCurSize(c.isNull(24) ? null : c.getLong(24));
        bean.setAdType(c.isNull(25) ? null : c.getInt(25));
        bean.setHot(c.isNull(26) ? null : c.getInt(26));
        bean.setBusiness(c.isNull(27) ? null : c.getInt(27));
        bean.setUpdateType(c.isNull(28) ? null : c.getInt(28));
        bean.setTrackUrl(c.isNull(29) ? null : c.getString(29));
        bean.setInstallSessionId(c.isNull(30) ? null : c.getInt(30));
        bean.setFromPage(c.isNull(31) ? null : c.getString(31));
        bean.setScene(c.isNull(32) ? null : c.getString(32));
        bean.setTrackData(c.isNull(33) ? null : c.getString(33));
        bean.setDeeplinkSelfPkgName(c.isNull(34) ? null : c.getString(34));
        bean.setCommerce(c.isNull(35) ? null : c.getInt(35));
        bean.setDetailTag(c.isNull(36) ? null : c.getString(36));
        bean.setTrackingList(c.isNull(37) ? null : c.getString(37));
        bean.setInstallNofityDesc(c.isNull(38) ? null : c.getString(38));
        bean.setInstallNofityImg(c.isNull(39) ? null : c.getString(39));
        bean.setAdClickUrl(c.isNull(40) ? null : c.getString(40));
        bean.setInstallType(c.getInt(41));
        return bean;
    }

    /**
     * Reports that this DAO needs no TypeConverter classes, as an immutable empty list.
     */
    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
