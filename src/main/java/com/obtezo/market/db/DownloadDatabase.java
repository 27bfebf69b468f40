/*
 * Declares the Room database that stores DownloadBean rows at schema version 7 and exposes its one
 * DAO.
 */
package com.obtezo.market.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import org.jetbrains.annotations.NotNull;

@Database(entities = {DownloadBean.class}, version = 7)
public abstract class DownloadDatabase extends RoomDatabase {
    @NotNull
    public abstract DownloadDao downloadDao();
}
