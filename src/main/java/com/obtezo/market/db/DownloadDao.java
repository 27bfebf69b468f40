package com.obtezo.market.db;

import androidx.room.Dao;

import java.util.List;

/**
 * Rows of the Download table, keyed by pkgVerCode (package name + "_" + version code).
 */
@Dao
public interface DownloadDao {
    void insert(DownloadBean bean);

    void delete(String pkgVerCode);

    List<DownloadBean> findAll();

    DownloadBean find(String pkgVerCode);
}
