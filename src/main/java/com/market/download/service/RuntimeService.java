/*
 * A background service that turns system broadcasts and start intents into messages for two worker
 * threads. initThreads creates a user thread, whose PostTarget handles download commands, and a
 * runtime thread, whose SelfUpdateHandler receives the auto-update and screen-event codes.
 * DownloadRemoteManager and RuntimeBinder both share the user handler. Intents from onStartCommand
 * and from the third-party broadcast both pass through handleEventIntent. A static weak reference
 * lets other code reach the live instance between onCreate and onDestroy.
 */
package com.market.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import app.autoupdate.AutoUpdateConfigProvider;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;
import app.download.task.PostTarget;
import app.download.task.SelfUpdateHandler;

import com.market.statistics.StatisticsReporter;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.setting.config.AutoUpdateConfig;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.manage.NotifyManager;
import com.obtezo.market.utils.manage.StudentModeManager;

import java.lang.ref.WeakReference;

import download.DownloadManager;
import runtime.RuntimeTaskManager;

/**
 * Runtime service for backgroud loop
 * 
 */
public class RuntimeService extends Service {
	private static final String TAG = RuntimeService.class.getSimpleName();
	private DownloadRemoteManager downloadManager;
	private PostTarget userHandler;
	private SelfUpdateHandler runtimeHandler;
	private HandlerThread runtimeHandlerThread;
	private HandlerThread userHandlerThread;
	private RuntimeBinder binder;
	private long lastPowerTime = 0;	// 记录上次接通电源的时间
	private long powerIntervalMillis = 1000;  // 两次接通电源处理的最小时间间隔
	/**
	 * Weak, so this static field does not keep a destroyed service alive. It is set in onCreate
	 * and cleared in onDestroy.
	 */
	private static WeakReference<RuntimeService> instance = null;

	static String TAG() {
		return TAG;
	}

	/**
	 * 返回当前服务实例
	 */
	public static RuntimeService getInstance(){
		// Copies the field into a local first, so onDestroy nulling it between the check and get()
		// cannot cause a null dereference.
		WeakReference<RuntimeService> reference = instance;
		return reference == null ? null : reference.get();
	}

	/**
	 * 监听电池电量和锁屏状态等相关事件
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent paramIntent) {
			String action = paramIntent.getAction();
			// A battery change counts only when the screen is off, the interval is not -1, and
			// either no time has been recorded yet or more than batteryIntervalTime minutes have
			// passed. With an interval of 30, any change within 30*60*1000 = 1,800,000 ms of the
			// last handled one is ignored.
			MarketLog.errorWithTag(TAG(), "mReceiver.onReceive->action:" + action);
			// 电池状态变化,每batteryIntervalTime分钟最多更新一次
			if (action.equals(Intent.ACTION_BATTERY_CHANGED) && AppUtils.isScreenOff(context)
					&& Constants.batteryIntervalTime != -1 && (Constants.lastBatteryTime == -1||
					(System.currentTimeMillis() - Constants.lastBatteryTime > Constants.batteryIntervalTime * 60L * 1000L))) {
				MarketLog.errorWithTag(TAG(), "power change auto update");
				// Records the time in Constants for the throttle and also saves it in preferences.
				Constants.lastBatteryTime = System.currentTimeMillis();
				PreferenceManager.getInstance().putLong("sp_last_battery_time", Constants.lastBatteryTime);
				dispatchAutoUpdateEvent(100);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen off sends runtime code 101, the same code that handleEventIntent sends
				// for event 9.
				dispatchAutoUpdateEvent(101);
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// Besides the two runtime messages, a screen-on event sends the
				// REFRESH_DATA_ACTION broadcast through AppUtils.sendBroadcastSafely.
				handleScreenOn();
				Intent intent = new Intent("com.obtezo.market.widget.REFRESH_DATA_ACTION");
				AppUtils.sendBroadcastSafely(context, intent);
			} else if (action.equals("com.obtezo.market.runtime_service_third_part")) {
				// Passes -1 as startId because this intent came from a broadcast and not a service
				// start.
				handleEventIntent(paramIntent, -1);
			}
		}
	};

	/**
	 * Reads extraEventKey and routes on it. Code 2 builds and registers a DownloadEventInfo for
	 * the user thread. Codes 3 and 4 look up an existing download by package and version, codes 5
	 * and 8 pass a package name, and code 6 passes the pause-all string. Code 9 triggers runtime
	 * code 101, and any other code goes to the runtime thread unchanged. A null intent or a
	 * missing key (-1) does nothing. The method always returns START_STICKY, so startId does not
	 * affect the result.
	 */
	private int handleEventIntent(Intent intent, int startId) {
		if (intent != null) {
			int eventState = intent.getIntExtra("extraEventKey", -1);
			if (eventState != -1) {
				// The message comes from userHandler's pool even when it ends up on
				// runtimeHandler. That is harmless, because sendMessage sets the target to
				// whichever handler it is called on.
				Message msg = userHandler.obtainMessage();
				msg.what = eventState;
				if (eventState == 2) {
					String pkgName = intent
							.getStringExtra("eventKeyPkgName");
					String appName = intent
							.getStringExtra("eventKeyAppName");
					String url = intent
							.getStringExtra("eventKeyUrl");
					String md5 = intent
							.getStringExtra("evnetKeyMd5");
					long verCode = intent.getLongExtra(
							"eventKeyVerCode", 0);
					int appId = intent.getIntExtra("eventKeyAppId",
							0);
					String fromPage = intent
							.getStringExtra("eventKeyFromPage");
					String blockId = intent
							.getStringExtra("eventKeyBlockId");
					long totalSize = intent.getLongExtra(
							"eventKeyTotalSize", 0);
					String DLCallback = intent
							.getStringExtra("eventKeyDLCalbacl");
					String receiverPkg = intent
							.getStringExtra("eventKeyReceiverPkg");
					String receiverClass = intent
							.getStringExtra("eventKeyReceiverClass");
					int adType = intent.getIntExtra(
							"eventKeyAdType", 0);
					String imgUrl = intent
							.getStringExtra("eventKeyImgUrl");
					int wifiFlag = intent
							.getIntExtra("eventWifiFlag",
							0);
					int hot = intent.getIntExtra("eventKeyHot", 0);
					int commerce = intent
							.getIntExtra("eventKeyCommerce", 0);
					// A missing source page becomes the literal string "null", so the later
					// constructors always receive a non-null value.
					if (fromPage == null) {
						fromPage = "null";
					}
					String trackdata = intent
							.getStringExtra("eventKeytTrackData");
					String scene = intent
							.getStringExtra("eventKeytScene");
					String url2 = intent
							.getStringExtra("eventKeyTrackUrl");
					int business = intent
							.getIntExtra("eventKeyBusiness", -1);
					DownloadEventInfo updateInfo;
					boolean isWifiOnly = wifiFlag == 1;
					String tmpStringExtra = intent.getStringExtra("eventInstallNofityDesc");
					String tmpimg = intent.getStringExtra("eventInstallNofityImg");
					String tmpclick = intent.getStringExtra("eventAdClickUrl");
					int installType = intent.getIntExtra("eventInstallType", 0);
					// Chooses a constructor. If trackdata or scene is present, the full tracking
					// constructor is used. Otherwise the one with md5 is used when md5 is known,
					// and a minimal one without md5, version or app id when it is not.
					if (!((TextUtils.isEmpty(trackdata)) && (TextUtils.isEmpty(scene)))) {
						updateInfo = new DownloadEventInfo(pkgName, appName,
								md5, url, blockId, false, isWifiOnly,
								AppUtils.hasPackage(getApplicationContext(), pkgName), verCode,
								appId, totalSize, DLCallback, adType, imgUrl,
								hot, business, url2, scene, scene, trackdata,
								commerce, tmpStringExtra, tmpimg, tmpclick,
								installType);
					} else {
						if (md5 != null) {
							updateInfo = new DownloadEventInfo(pkgName, appName,
									md5, url, blockId, fromPage, false,
									isWifiOnly, AppUtils.hasPackage(this, pkgName), verCode, appId, totalSize,
									DLCallback, adType, imgUrl, hot, commerce,
									tmpStringExtra, tmpimg, tmpclick,
									installType);
						} else {
							updateInfo =
									new DownloadEventInfo(pkgName, appName, url,
											blockId, fromPage,
											false, isWifiOnly,
											AppUtils.hasPackage(this, pkgName),
											totalSize, imgUrl);
						}
					}
					// Listener info is attached only when both the receiver package and the
					// receiver class are present.
					if (receiverPkg != null && receiverClass != null) {
						updateInfo.setListenInfo(receiverPkg, receiverClass);
					}
					// The object sent is the one addDownloadEvent returns, not the one built
					// above. A null return drops the event without messaging the user thread.
					updateInfo = DownloadManager.getInstance().addDownloadEvent(updateInfo);
					if (updateInfo == null) {
						return START_STICKY;
					}
					msg.obj = updateInfo;
					userHandler.sendMessage(msg);
				} else if (eventState == 3
						|| eventState == 4) {
					String pkgName = intent.getStringExtra("eventKeyPkgName");
					long verCode = intent.getLongExtra("eventKeyVerCode", 0);
					// Events 3 and 4 act only on a download DownloadManager already knows for that
					// package and version. Any other is silently ignored.
					DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(pkgName, verCode);
					if (info != null) {
						msg.obj = info;
						userHandler.sendMessage(msg);
					}
				} else if (eventState == 5 || eventState == 8) {
					msg.obj = intent.getStringExtra("eventKeyPkgName");
					userHandler.sendMessage(msg);
				} else if (eventState == 6) {
					msg.obj = intent.getStringExtra("eventPauseAllInfo");
					userHandler.sendMessage(msg);
				} else if (eventState == 9) {
					dispatchAutoUpdateEvent(101);
				}else {
					// Unrecognised codes reach the runtime thread with no obj, so
					// SelfUpdateHandler decides what they mean.
					runtimeHandler.sendMessage(msg);
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * 发送自动更新事件并上报自动更新开关状态
	 */
	private void dispatchAutoUpdateEvent(int what) {

		// The message is sent before the statistics block. A failure in the config lookups or the
		// reports therefore affects only reporting, and such exceptions are reported as
		// auto_update_broadcast_exception.
		this.runtimeHandler.sendEmptyMessage(what);
		try {
			if(AutoUpdateConfigProvider.getServerAutoUpdate() == 0){
				StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_broadcast_server_is_close");
			}
			if (AutoUpdateConfigProvider.getAutoUpdateConfig() == AutoUpdateConfig.AUTO_UPDATE_OFF) {
				StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_broadcast_user_is_close");
			}
		}catch (Exception e) {
			e.printStackTrace();
			StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateError("auto_update_broadcast_exception", e.getMessage());
		}

	}

	/**
	 * 开启临时前台进程
	 */
	private void startTempForeground() {
		NotifyManager notifyManager = NotifyManager.INSTANCE;
		notifyManager.startTempForeGroundService(this);
	}

	/**
	 * 亮屏处理
	 */
	private void handleScreenOn() {

		// Codes 102 and 107 are queued in that order on the same looper, so they are handled one
		// after the other.
		this.runtimeHandler.sendEmptyMessage(102);

		this.runtimeHandler.sendEmptyMessage(107);
	}

	private void initThreads() {
		// Order matters here. userHandler must exist before RuntimeBinder and SelfUpdateHandler
		// take it and before attachHandler links the manager back to it. Each HandlerThread must
		// be started before getLooper can return its looper.
		downloadManager = new DownloadRemoteManager(this);
		this.userHandlerThread = new HandlerThread("UserHandleThread");
		userHandlerThread.start();
		userHandler = new PostTarget(userHandlerThread.getLooper(),
				downloadManager);
		binder = new RuntimeBinder(RuntimeService.this, userHandler);

		this.runtimeHandlerThread = new HandlerThread("RuntimeHandleThread");
		runtimeHandlerThread.start();
		runtimeHandler = new SelfUpdateHandler(runtimeHandlerThread.getLooper(),
				RuntimeService.this, userHandler);
		downloadManager.attachHandler(userHandler);
	}

	public DownloadRemoteManager getDownloadManager() {
		return downloadManager;
	}

	public SelfUpdateHandler getRuntimeHandler() {
		return runtimeHandler;
	}

	public PostTarget getUserHandler() {
		return userHandler;
	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Besides returning the binder, this also starts the service. When the AppUtils OS check
		// passes, it uses startForegroundService on O and later, followed by startTempForeground,
		// and startService below O. Otherwise it binds through MarketApplication. Any failure is
		// only logged, and the binder is still returned.
		try {
			Intent intent = new Intent(this, RuntimeService.class);
			if (AppUtils.isFreemeOs()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
					startTempForeground();
				} else {
					startService(intent);
				}
			} else {
				// 绑定前台进程服务
				MarketApplication.getInstance().bindRuntimeService(intent);
				startTempForeground();
			}
		} catch (Throwable e) {
			MarketLog.errorWithTag(TAG(), "networkDisconnect Throwable = " + e.getMessage());
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();


		// 开启前台进程
		startTempForeground();
		// The threads are created before the receivers are registered, because the receivers send
		// to runtimeHandler and userHandler.
		initThreads();

		IntentFilter itlf = new IntentFilter();
		itlf.addAction(Intent.ACTION_BATTERY_CHANGED);
		itlf.addAction(Intent.ACTION_SCREEN_OFF);
		itlf.addAction(Intent.ACTION_SCREEN_ON);
		itlf.addAction("com.obtezo.market.runtime_service_third_part");
		registerReceiver(batteryReceiver, itlf);
		// add for autoupdate
		IntentFilter autoUpdateFilter = new IntentFilter();
		autoUpdateFilter.addAction("com.obtezo.market.action.AUTO_UPDATE");
		registerReceiver(autoUpdateReceiver, autoUpdateFilter);
		IntentFilter powerConnectedFilter = new IntentFilter();
		powerConnectedFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		registerReceiver(powerConnectedReceiver, powerConnectedFilter);

		// 设置当前类的弱引用
		instance = new WeakReference<>(this);
		RuntimeTaskManager.getInstance().onServiceCreated();
	}

	@Override
	public void onDestroy() {
		// Any exception during cleanup is only logged. The finally block still clears the static
		// reference and calls super.onDestroy.
		try{
			downloadManager.unbindRemote();
			userHandlerThread.quit();
			runtimeHandlerThread.quit();
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(autoUpdateReceiver);
			unregisterReceiver(powerConnectedReceiver);
		} catch (Exception e) {
			MarketLog.errorWithTag(TAG(), "Error in onDestroy: " + e.getMessage());
		} finally {
			instance = null;
			super.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start and before the intent is handled, so a start made through
		// startForegroundService gets its foreground notification early.
		startTempForeground();
		int start = super.onStartCommand(intent, flags, startId);
		// The value from super is passed in as startId, but the method always returns
		// START_STICKY.
		return handleEventIntent(intent, start);
	}


	private BroadcastReceiver autoUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if (intent.getAction().equals("com.obtezo.market.action.AUTO_UPDATE")){
					// A Handler created in onReceive uses the main looper, so the checks run on
					// the main thread 2000 ms later, using the captured context and intent.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
							String packageName=	intent.getStringExtra("EXTRA_SECURE_GUARD_PACKAGE_NAME");
								String updateKey=	intent.getStringExtra("EXTRA_SECURE_GUARD_UPGRADE_APPS");
								if(TextUtils.isEmpty(updateKey)){
									return;
								}
								// The setting named by EXTRA_SECURE_GUARD_UPGRADE_APPS defaults to
								// 1 when it is absent. Code 201 is sent only when that setting is
								// 1 and the app's own config is AUTO_UPDATE_OFF. Every other
								// combination returns early.
								int autoUpdate = Settings.System.getInt(context.getContentResolver(),updateKey,1);
								if(autoUpdate != 1){
									return;
								}
								if(AutoUpdateConfigProvider.getAutoUpdateConfig() != AutoUpdateConfig.AUTO_UPDATE_OFF){
									return;
								}
								// 环境符合自动升级的条件
								runtimeHandler.sendEmptyMessage(201);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}, 2000);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			try {
				MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver " + intent.getAction());
				// The gates run in order: the IS_IGNORE_TIP preference is set, the action is
				// ACTION_POWER_CONNECTED, mobile-data auto download is allowed, StudentModeManager
				// does not restrict the market, and the interval has passed.
				boolean isAgressPrivacy = PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP");
				if (!isAgressPrivacy) {
					MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver Not agree the privacy agreement");
					return;
				}

				if (!TextUtils.equals(Intent.ACTION_POWER_CONNECTED, intent.getAction())) {
					return;
				}
				boolean isAutoDownloadApps = AppUtils.isFlowInstallAllowedWithMobile(context);
				if (!isAutoDownloadApps) {
					MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver !isAutoDownloadApps");
					return;
				}

				StudentModeManager studentModeManager = StudentModeManager.Companion.get();
				if (studentModeManager.isMarketRestricted()) {
					MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver isMarketRestricted");
					return;
				}
				// With the 1000 ms interval, a second broadcast arriving 400 ms after a handled
				// one is dropped. lastPowerTime updates only for events that pass, so dropped ones
				// do not extend the window.
				if (System.currentTimeMillis() - lastPowerTime < powerIntervalMillis) {
					return;
				}
				lastPowerTime = System.currentTimeMillis();
				MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver autoContinueUserEvent");
				// Resumes downloads through DownloadTaskManager before sending runtime code 301.
				DownloadTaskManager.resumeAll(context);
				dispatchAutoUpdateEvent(301);
			} catch (Exception e) {
				MarketLog.errorWithTag(TAG(), "onPowerConnectedReceiver Exception = " + e.getMessage());
			}
		}
	};

}
