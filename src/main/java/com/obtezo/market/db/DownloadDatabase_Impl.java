/*
 * Implements DownloadDatabase on Room's runtime. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops and validates the single Download table and stamps the identity hash,
 * and the helper calls these hooks as the database file is created, opened or migrated. The create
 * statement in createAllTables, the column map in onValidateSchema and the version 7 passed to the
 * delegate must agree with DownloadBean and the @Database annotation, or validation fails on open.
 * The invalidation tracker watches only Download, and clearAllTables empties it. downloadDao hands
 * out one lazily built DownloadDaoImpl that all callers share.
 */
package com.obtezo.market.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DownloadDatabase_Impl extends DownloadDatabase {
  /**
   * Set lazily by downloadDao. It is volatile so that a thread reading it outside the lock sees a
   * fully constructed instance, not a partly published one.
   */
  private volatile DownloadDao daoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 is the schema version RoomOpenHelper compares with the file's stored version to decide
    // whether to create, migrate or just open, and it must equal the version in the @Database
    // annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL flag must match the TableInfo entries built in
        // onValidateSchema, because a table created here is checked against them on open.
        // pkgVerCode is the primary key, and it and installType are the only NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Download` (`pkgVerCode` TEXT NOT NULL, `state` INTEGER, `pkgName` TEXT, `downloadUrl` TEXT, `appName` TEXT, `md5` TEXT, `totalSize` INTEGER, `downloadArray` INTEGER, `fileName` TEXT, `onlyDownInWifi` INTEGER, `flag` TEXT, `versionCode` INTEGER, `appId` INTEGER, `topicId` TEXT, `diffUpState` INTEGER, `diffDownUrl` TEXT, `diffSize` INTEGER, `listenPkgName` TEXT, `listenClassName` TEXT, `sortTime` INTEGER, `downloadPath` TEXT, `dlCallback` TEXT, `imgUrl` TEXT, `downloadSpeed` REAL, `curSize` INTEGER, `adType` INTEGER, `hot` INTEGER, `business` INTEGER, `updateType` INTEGER, `trackUrl` TEXT, `installSessionId` INTEGER, `fromPage` TEXT, `scene` TEXT, `trackData` TEXT, `deeplinkSelfPkgName` TEXT, `commerce` INTEGER, `detailTag` TEXT, `trackingList` TEXT, `installNofityDesc` TEXT, `installNofityImg` TEXT, `adClickUrl` TEXT, `installType` INTEGER NOT NULL, PRIMARY KEY(`pkgVerCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper reads this row back on later opens and compares it with the first hash
        // string passed after the delegate. A mismatch makes the open fail, so the two literals
        // must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8368b195c86c23982ca024f999b6665f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table, then tells each registered callback that a destructive migration
        // wiped the data; RoomOpenHelper then recreates the table through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Download`");
        // mCallbacks is null when no callbacks were registered, hence the guard in each hook.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised on this connection,
        // and both happen before the user callbacks run, so they see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and removes any full-text-search sync triggers;
        // onPostMigrate below does no work afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 42 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(42);
        // Column arguments are name, SQL type, NOT NULL, position in the primary key (1 here, 0
        // for non-key columns) and default value, and they must mirror the CREATE TABLE statement
        // above.
        _columnsDownload.put("pkgVerCode", new TableInfo.Column("pkgVerCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("pkgName", new TableInfo.Column("pkgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("downloadArray", new TableInfo.Column("downloadArray", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("onlyDownInWifi", new TableInfo.Column("onlyDownInWifi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("flag", new TableInfo.Column("flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("appId", new TableInfo.Column("appId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("topicId", new TableInfo.Column("topicId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("diffUpState", new TableInfo.Column("diffUpState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("diffDownUrl", new TableInfo.Column("diffDownUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("diffSize", new TableInfo.Column("diffSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("listenPkgName", new TableInfo.Column("listenPkgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("listenClassName", new TableInfo.Column("listenClassName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("sortTime", new TableInfo.Column("sortTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("dlCallback", new TableInfo.Column("dlCallback", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("downloadSpeed", new TableInfo.Column("downloadSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("curSize", new TableInfo.Column("curSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("adType", new TableInfo.Column("adType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("business", new TableInfo.Column("business", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("updateType", new TableInfo.Column("updateType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("trackUrl", new TableInfo.Column("trackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("installSessionId", new TableInfo.Column("installSessionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("fromPage", new TableInfo.Column("fromPage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("scene", new TableInfo.Column("scene", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("trackData", new TableInfo.Column("trackData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("deeplinkSelfPkgName", new TableInfo.Column("deeplinkSelfPkgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("commerce", new TableInfo.Column("commerce", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("detailTag", new TableInfo.Column("detailTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("trackingList", new TableInfo.Column("trackingList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("installNofityDesc", new TableInfo.Column("installNofityDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("installNofityImg", new TableInfo.Column("installNofityImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownload.put("adClickUrl", new TableInfo.Column("adClickUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only non-key column marked NOT NULL, matching installType INTEGER NOT NULL in the
        // create statement.
        _columnsDownload.put("installType", new TableInfo.Column("installType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownload = new HashSet<TableInfo.Index>(0);
        // The expected table has no foreign keys and no indices; TableInfo.read builds the same
        // kind of description from the open file so the two can be compared.
        final TableInfo _infoDownload = new TableInfo("Download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final TableInfo _existingDownload = TableInfo.read(_db, "Download");
        // On a mismatch the result carries both descriptions, so the error shows the expected and
        // the found schema; a valid result has a null message.
        if (! _infoDownload.equals(_existingDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "Download(com.obtezo.market.db.DownloadBean).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8368b195c86c23982ca024f999b6665f", "234534084630098335503541407aa35e");
    // The helper configuration reuses the database name from the Room configuration and installs
    // the RoomOpenHelper built above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the Room builder creates the helper; the tables are not touched until
    // a connection is first opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Download is tracked, with no shadow tables and no views mapped onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Download");
  }

  @Override
  public void clearAllTables() {
    // Refuses calls on the main thread, because the delete and the VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction helpers, and the finally block ends the
      // transaction whether or not setTransactionSuccessful was reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Download`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is forced and VACUUM shrinks the file.
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO type to the converter classes DownloadDaoImpl declares, so Room can check that
    // the builder supplied each of them.
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getConverters());
    return _typeConvertersMap;
  }

  @Override
  public DownloadDao downloadDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside the lock stops two threads that both saw null from creating two DAOs.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      synchronized(this) {
        if(daoInstance == null) {
          daoInstance = new DownloadDaoImpl(this);
        }
        return daoInstance;
      }
    }
  }
}
