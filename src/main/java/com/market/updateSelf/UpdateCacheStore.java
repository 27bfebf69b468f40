/*
 * Keeps the pending self-update in the self-update SharedPreferences file and rebuilds it as an
 * UpdateInfo. saveUpdateInfo writes the record that loadCachedUpdate reads, and clearCachedUpdate
 * removes it except size, state and lastPopInstallTime. Separate helpers store the install state
 * and the last install-prompt time.
 */
package com.market.updateSelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtezo.market.utils.PreferenceManager;

public class UpdateCacheStore {
	public static UpdateInfo loadCachedUpdate(Context context, boolean isNeedVersion){
		SharedPreferences preferences = PreferenceManager.getSelfUpdatePrefs().preferences;
		UpdateInfo info = new UpdateInfo();
		long versionCode = preferences.getInt("versionCode", 0);
		PackageInfo pm = DownloadStorage.getPackageInfo(context,context.getPackageName());
		// With isNeedVersion true, null comes back unless the installed package info exists and
		// the cached version is strictly higher, so cached 120 against installed 120 gives null.
		// With false the version is not checked.
		if(!(pm !=null && versionCode > pm.versionCode) && isNeedVersion){
			return null;
		}
		info.setVersionCode(versionCode);
		String downloadUrl = preferences.getString("url", null);
		String md5 = preferences.getString("md5", null);
		// A record without url or md5 yields null even when the version check passed.
		if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(md5)){
			return null;
		}
		info.setDownloadUrl(downloadUrl);
		info.setMd5(md5);
		info.setContent(preferences.getString("content", null));
		info.setTitle(preferences.getString("title", null));
		// Defaults apply when nothing was saved: policy 2, size 0, state 1.
		info.setPolicy(preferences.getInt("policy",2));
		info.setTotalSize(preferences.getLong("size", 0));
		info.setState(preferences.getInt("state", 1));
		info.markReady();
		return info;
	}
	
	public static void saveUpdateInfo(Context context, String title, String content, long versionCode,
									  int policy, String downloadUrl, String md5, long totalSize){
		SharedPreferences preferences = PreferenceManager.getSelfUpdatePrefs().preferences;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("title", title);
		edit.putString("content", content);
		// Stored as an int, which narrows the long version; loadCachedUpdate reads it back with
		// getInt.
		edit.putInt("versionCode", (int) versionCode);
		edit.putInt("policy", policy);
		edit.putString("url", downloadUrl);
		edit.putString("md5", md5);
		edit.putLong("size", totalSize);
		// commit writes synchronously, so a loadCachedUpdate right after sees the new values.
		edit.commit();
	}
	
	public static void saveLastPopInstallTime(Context context, String lastTime){
		PreferenceManager.getSelfUpdatePrefs().putString("lastPopInstallTime", lastTime, true);
	}
	
	public static String getLastPopInstallTime(Context contextg){
		return PreferenceManager.getSelfUpdatePrefs().getString("lastPopInstallTime", null);
	}
	
	public static void saveInstallState(Context context, int state){
		PreferenceManager.getSelfUpdatePrefs().putInt("state", state, true);
	}
	
	public static void clearCachedUpdate(){
		SharedPreferences preferences = PreferenceManager.getSelfUpdatePrefs().preferences;
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("title");
		edit.remove("content");
		// size is not removed here, and neither is state.
		edit.remove("versionCode");
		edit.remove("policy");
		edit.remove("url");
		edit.remove("md5");
		edit.commit();
	}
}
