/*
 * Declares the Room operations on the Download table: insert with replace, delete by key, and two
 * reads.
 */
package com.obtezo.market.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Rows of the Download table, keyed by pkgVerCode (package name + "_" + version code).
 */
@Dao
public interface DownloadDao {
    /**
     * With REPLACE, inserting a bean whose pkgVerCode already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadBean bean);

    @Query("DELETE FROM Download WHERE pkgVerCode = :pkgVerCode")
    void delete(String pkgVerCode);

    @Query("SELECT * FROM Download ORDER BY sortTime")
    List<DownloadBean> findAll();

    @Query("SELECT * FROM Download WHERE pkgVerCode = :pkgVerCode")
    DownloadBean find(String pkgVerCode);
}
