/*
 * A content provider whose only working operation is getType, which returns the download state of
 * a package as a decimal string. The caller puts the package name as the first path segment of the
 * URI, and the provider looks it up in the DownloadManager singleton. Every other operation
 * returns 0, null or false, and openFile falls back to ContentProvider's default.
 */
package com.market.download.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obtezo.market.utils.ListUtil;

import java.io.FileNotFoundException;
import java.util.List;

import app.autoupdate.DownBaseInfo;
import download.DownloadManager;

public class DownloadProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // For a URI with the path /com.example.app the package is "com.example.app". An empty path
        // returns null before any lookup, and an unknown package also yields null.
        List<String> segments = uri.getPathSegments();
        if(ListUtil.isEmpty(segments)){
            return null;
        }
        String mPkg = segments.get(0);
        String myGetType = null;
        // 按包名获取下载信息
        DownBaseInfo downBaseInfo = DownloadManager.getInstance().getDownloadEvent(mPkg);
        if (downBaseInfo != null) {
            int state = downBaseInfo.getState();
            // 将取得的下载状态转换为String型传送給调用方
             myGetType = Integer.toString(state);
        }
        return myGetType;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        return super.openFile(uri, mode);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
