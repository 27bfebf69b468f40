/*
 * Starts and controls the market app's own update. A singleton wraps one SelfUpdateDownloader,
 * built from the first UpdateSelfService passed in, and forwards download and pause calls to it.
 * Static helpers start UpdateSelfService with an integer startFlag extra of 2, 4 or 5, and report
 * update events through DownloadTaskManager. The auto-update path reads the cached update from
 * UpdateCacheStore. It starts the service only when the switch is on, a newer cached version
 * exists and its file is on disk.
 */
package com.market.updateSelf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.utils.PreferenceManager;

import app.download.task.DownloadTaskManager;
import displaymode.DisplayModeManager;

/**
 * 自更新启动和逻辑
 */
public class SelfUpdateLauncher {
	
	/**
	 * Created on the first getInstance call; later calls return it and ignore their argument, so
	 * the downloader stays tied to the first service.
	 */
	private static SelfUpdateLauncher instance;
	private SelfUpdateDownloader worker;
	
	SelfUpdateLauncher(UpdateSelfService context){
		worker =new SelfUpdateDownloader(context);
	}
	/**
	 * 单例模式
	 * @param context
	 * @return
	 */
	public static SelfUpdateLauncher getInstance(UpdateSelfService context){
		if(instance==null){
			instance =new SelfUpdateLauncher(context);
		}
		return instance;
	}
	/**
	 * 开始下载信息
	 * @param info
	 * @return
	 */
	public  int startUpdate(UpdateInfo info){
		return worker.download(info);
	}
	/**
	 * 是否暂停下载
	 * @param state
	 */
	public void setDownloadPaused(boolean state){
		worker.setStopped(state);
	}
	@Deprecated
	public static void startLegacyAutoUpdate(Context context){
		// Passing true makes the load return null unless the cached version is higher than the
		// installed one.
		UpdateInfo info = UpdateCacheStore.loadCachedUpdate(context,true);
		if(info == null){
			return;
		}
		DownloadStorage.download(false,info,false,false,true);
	}
	
	public static void startAutoUpdateIfReady(Context context){
		if(!DisplayModeManager.selfAutoUpdateEnabled){ //开关逻辑控制
			MarketLog.errorWithTag("DownManager","selfAutoUpdate Switch off");
			return;
		}
		UpdateInfo info=UpdateCacheStore.loadCachedUpdate(context,true);
		if(info==null){
			return;
		}
		if(!info.getFile().exists()){ //文件不存在
			// A cached record whose file is gone only clears is_update_market and starts nothing.
			PreferenceManager.getInstance().putBoolean("is_update_market",false,true);
			return;
		}
		Intent intent =new Intent(context, UpdateSelfService.class);
		intent.putExtra("startFlag",4);
		// From Android O a background start must go through startForegroundService, as in the two
		// helpers below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	public static void reportUpdateEvent(Context context, String eventType, String packageName, long versionCode, long totalSize){
		// For package com.example.app at version 120 this gives Update_com.example.app_120.
		String appID = "Update_" + packageName + "_" + versionCode;
		String type = "update_Group";
		DownloadTaskManager.reportEvent(context, eventType, context.getPackageName(), appID, packageName,
				null, type, versionCode, Constants.CP_ID.hashCode(), totalSize, 0);
	}
	
	/**
	 * 以startFlag=5启动UpdateSelfService
	 * @param context
	 */
	public  static  void startInstallFlow(Context context){
		Intent intent =new Intent(context, UpdateSelfService.class);
		intent.putExtra("startFlag", 5);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
	 /**
     * 以startFlag=2启动UpdateSelfService
     */
    public static void startUpdateCheckService(Context context){
        Intent intent =new Intent(context, UpdateSelfService.class);
        intent.putExtra("startFlag", 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
