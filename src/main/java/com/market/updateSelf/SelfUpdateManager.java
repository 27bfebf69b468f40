/*
 * Runs the market app's self-update check and applies remote configuration. checkSelfUpdate passes
 * a series of gates, then sends device info through GlobalRequestManager. The success callback
 * copies the response into instance fields, caches a usable update in UpdateCacheStore and
 * dispatches by policy to a tip activity, the update service or a latest-version toast. Per-scene
 * wait times come from fetchUpdateTimes as preference strings; recordShowTime and setNextShowTime
 * turn them into next-allowed timestamps that isTimeIntervalPassed compares with the clock.
 * fetchConfig separately copies the remote configuration into Constants, preferences and other
 * managers. One shared instance keeps the checking flag, scene, listener and last update fields
 * between calls.
 */
package com.market.updateSelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.market.download.updates.AppUpdateManager;
import com.market.net.data.TerminalInfo;
import com.market.net.request.BaseReq;
import com.market.net.response.ApkInstallAndVerifyResp;
import com.market.net.response.SelfUpdateResp;
import com.market.net.response.SelfUpdateTimeResp;
import com.market.statistics.StatisticsReporter;
import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.awaken.AwakenUtil;
import com.obtezo.market.network.GlobalRequestManager;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.ActivityStack;
import com.obtezo.market.utils.InstallTipManager;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.manage.MarketFrameInfoManager;
import com.obtezo.market.utils.terminal.DeviceInfoCache;

import account.UserAccountManager;
import dispatch.ConfigResultDispatcher;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import displaymode.DisplayModeManager;
import policy.NetworkPolicy;

public class SelfUpdateManager {
		/**
		 * Created on the first getInstance call; later calls return it and ignore their context
		 * argument.
		 */
		private static SelfUpdateManager instance=null;
		
		public static final String TAG="i";
		
		private Context context;
		/**
		 * Set when a check request is sent and cleared by either callback; while it is true,
		 * checkSelfUpdate returns at once.
		 */
		private boolean checking=false;
		/**
		 * Only when true do the no-update paths show the already-latest toast.
		 */
		private boolean showLatestToast=false;
		
		private Thread checkThread;
		/**
		 * showTipIfAllowed opens dialogs only while this stays 0.
		 */
		private int tipType=0;
		/**
		 * Scene of the current check: it names the preference key that recordShowTime writes and
		 * decides whether a tip may appear.
		 */
		public String scene=null;
		
		private String title=null;
		private String content=null;
		/**
		 * -1 until set; dispatchByPolicy acts on 1, 2 and 3 and ignores any other value.
		 */
		private int policy =-1;
		private long versionCode=0;
		private String downloadUrl=null;
		private String md5=null;
		private long totalSize=0;
		
		/**
		 * Job of the latest check request, cancelled by release.
		 */
		private Job updateJob;
		
		private UpdateListener listener=null;

		public SelfUpdateManager(Context context) {
			this.context = context;
		}
		
		public static SelfUpdateManager getInstance(Context context){
			if(instance==null){
				instance=new SelfUpdateManager(context);
			}
			return instance;
		}
		
		/**
		 * Fills the same fields a successful response sets, so dispatchByPolicy and the tip dialog
		 * can run from cached data without a new request.
		 */
		public void setUpdateInfo(String title,String content,int policy,long versionCode,
				String downloadUrl,String md5,long totalSize){
			this.title=title;
			this.content=content;
			this.policy = policy;
			this.versionCode = versionCode;
			this.downloadUrl = downloadUrl;
			this.md5=md5;
			this.totalSize=totalSize;
		}
		
		public void setShowLatestToast(boolean show){
			this.showLatestToast=show;
		}
		
		public void setListener(UpdateListener listener){
			this.listener = listener;
		}
		
		public void setTipType(int tipType){
			this.tipType=tipType;
		}
		
		public void showTipIfAllowed(int tipType){
			// Tips appear only when no tipType was set, the scene is splash.resume or setting.in,
			// and a context is still held after any release.
			if(this.tipType==0 && (TextUtils.equals(scene,"splash.resume") || TextUtils.equals(scene,"setting.in")) && context!=null){
				// For policy 2 outside the settings scenes the dialog is rate-limited by
				// show_self_update_tip_time.
				if(!TextUtils.equals(scene,"setting.in") && !TextUtils.equals(scene,"setting.user") && tipType==2){
					if(!isTimeIntervalPassed("show_self_update_tip_time")){
						return;
					}
				}
				if(!TextUtils.equals(scene,"setting.in") && !TextUtils.equals(scene,"setting.user") && tipType == 2){
					// The key is not in setNextShowTime's seconds list, so 2880 counts as minutes:
					// 2880 × 60 × 1000 = 172,800,000 ms, 48 hours. It is stamped before the
					// activity starts, even if that start then fails.
					setNextShowTime("show_self_update_tip_time", 2880);
				}
	            showSelfTipDialog(tipType);
			}
		}
		
		private void showSelfTipDialog(int tipType){
			try {
				// Avoids stacking a second dialog over a SelfUpdateActivity that is already
				// running.
				if(ActivityStack.getInstance().isActivityRunning(SelfUpdateActivity.class)){
					MarketLog.errorWithTag(TAG,"showSelfTipDialog SelfUpdateActivity exist");
					return;
				}
				// The activity gets the tip type, version, url, content, md5 and size as extras
				// from the current fields.
				Intent tipIntent = new Intent(context,SelfUpdateActivity.class);
				tipIntent.putExtra("SELF_UPDATE_TYPE", tipType);
	            tipIntent.putExtra("SELF_UPDATE_VERSION_CODE", versionCode);
	            tipIntent.putExtra("SELF_UPDATE_DOWNLOAD_URL", downloadUrl);
	            tipIntent.putExtra("SELF_UPDATE_CONTENT", content);
	            tipIntent.putExtra("SELF_UPDATE_MD5", md5);
	            tipIntent.putExtra("SELF_UPDATE_TOTAL_SIZE", totalSize);
	            context.startActivity(tipIntent);
			} catch (Exception e) {
				MarketLog.errorWithTag(TAG,"showSelfTipDialog = "+e.getMessage());
			}
		}
		
		public void startUpdateThread(){
			// Works off the calling thread: it resets the install-result flag and starts the
			// cached download, and does nothing when no newer cached update with url and md5 is
			// stored.
			checkThread=new Thread(){
				@Override
				public void run() {
					super.run();
					synchronized (this) {
						Constants.mIsGetInstallResult=false;
						UpdateInfo info = UpdateCacheStore.loadCachedUpdate(MarketApplication.getRootContext(), true);
						if(info!=null){
							DownloadStorage.download(true,info,false,false,true);
						}
					}
				}
			};
			checkThread.start();
		}

		public void dispatchByPolicy(){
			switch (policy){
				case 1:
					showTipIfAllowed(1);
					break;
				case 2:
					// 自动更新开关打开且允许时直接启动更新服务，否则弹出提示
					if(DisplayModeManager.selfAutoUpdateEnabled && AppUtils.canSilentInstall()
							&& AppUtils.isSilentInstallAllowed(MarketApplication.getRootContext())){
						// Policy 2 with silent install possible and allowed goes straight to
						// UpdateSelfService with startFlag 2, with no dialog.
						SelfUpdateLauncher.startUpdateCheckService(MarketApplication.getRootContext());
					}else{
						showTipIfAllowed(2);
					}
					break;
				case 3:
					showLatestVersionToast();
					break;
				default:
					break;
			}
		}
		
		public boolean isChecking(){
			return checking;
		}

	    public boolean isOneKeyShowTime() {
	        long currentTime = System.currentTimeMillis();
	        // A missing value reads as -1, so this is true until a time is stored.
	        long nextUpdateTime = PreferenceManager.getInstance().getLong("onekey_show_time", -1L);

	        MarketLog.infoWithTag(TAG, "isTimeTerminalOneKeyShow oneKeyShow currentTime = "
	                + currentTime + " ," + "nextUpdateTime = " + nextUpdateTime);

	        if(currentTime > nextUpdateTime) {
	            return true;
	        } else{
	            return false;
	        }
	    }

		public boolean isTimeIntervalPassed(String type) {
	        long currentTime = System.currentTimeMillis();
			// Keys are scene names written by recordShowTime or tip and request keys written by
			// setNextShowTime. The comparison is strict, so a stored time equal to now still
			// blocks.
			long time = PreferenceManager.getInstance().getLong(type);

	        if(currentTime > time){
	            return true;
	        }else{
	            return false;
	        }
	    }

		public void fetchConfig(Context context) {
			BaseReq config = new BaseReq();

			// The lambdas pass the response, or the error code and message, to the handlers below;
			// each returns Unit.
			GlobalRequestManager.INSTANCE.getConfig(null, context, config,  (resp) -> onConfigLoaded(context, resp), (code, msg) -> onConfigFailed(code, msg));
		}

		private Unit onConfigLoaded(Context context, ApkInstallAndVerifyResp resp) {
			MarketLog.errorWithTag(TAG,"Get Config Success (Self Update)>>>>>");
			try {
				MarketLog.errorWithTag("ls_splash","Get Config Success When Press Home Key");
				// The whole response is cached as JSON under the market config key before its
				// parts are applied.
				PreferenceManager.getInstance().putString(AppUtils.getMarketConfigKey(), new Gson().toJson(resp), true);
				NetworkPolicy.getInstance().update(resp);
				PreferenceManager.getInstance().putBoolean("is_update_install",resp.isUpdateInstall(),true);
				ConfigResultDispatcher.getInstance().onConfigLoaded(resp);
				Constants.UPDATE_APP_LIST = resp.osAppUpdate;
				Constants.ENABLE_NEW_APP_INSTALLER = resp.isNewInstall;
				Constants.ENABLE_ZIP_CHECK = resp.enableZipCheck;
				Constants.mIsScreenOffKill = resp.isScreenOffKill();
				// The first matching channel picks the certificate URL; with no match the previous
				// URL stays before checkCert runs.
				if(AppUtils.isOaidCertChannel()) {
					Constants.OAID_CERT_PEM_URL = resp.oaidCertUrl;
				} else if(AppUtils.isOaidNewCertChannel()) {
					Constants.OAID_CERT_PEM_URL = resp.oaidNewCertUrl;
				} else if(AppUtils.isAppMarketChannel()) {
					Constants.OAID_CERT_PEM_URL = resp.oaidAppMarketCertUrl;
				} else if (AppUtils.isPadChannel()) {
					Constants.OAID_CERT_PEM_URL = resp.oaidPadCertUrl;
				} else if (AppUtils.isCoolPadChannel()) {
					Constants.OAID_CERT_PEM_URL = resp.oaidCoolPadCertUrl;
				}
				DeviceInfoCache.checkCert();

				MarketFrameInfoManager.INSTANCE.saveFrameInfoToLocal(resp.getClientFrameConf(), context);

				if (resp.isAdFenvezoInit()) {
					// Ad init runs only when the response turns ads on while IS_ADADROIINIT is
					// still false, that is, on a switch from off to on.
					if (resp.isAdFenvezoInit() != Constants.IS_ADADROIINIT) {
						AdManager.initFenvezoAd(context, null);
					}
					Constants.IS_ADCOOPEN = resp.isAdCoopen();
					Constants.SPLASH_INTERVAL_TIME = resp.getAdIntervalTime();
					Constants.AD_TIMEAREA = resp.getTimeArea();
				} else {
					AdManager.closeAd();
				}
				// Channel or device exclusion overrides the response: the flag is forced false and
				// ads are closed even if they were just initialised.
				if (AppUtils.isAdDisabledChannel() || AppUtils.isAdDisabledDevice()) {
					Constants.IS_ADADROIINIT = false;
					AdManager.closeAd();
				} else {
					Constants.IS_ADADROIINIT = resp.isAdFenvezoInit();
				}
				if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString("homeconf", null))) {
					// homeconf comes from fetchUpdateTimes and counts as seconds in
					// setNextShowTime. A non-numeric value throws, and the catch skips the
					// remaining steps, including AwakenUtil and the pull job.
					setNextShowTime("home_splash_configuration_req", Integer.parseInt(PreferenceManager.getInstance().getString("homeconf", null)));
				}
				AwakenUtil.saveConfig(resp);

				InstallTipManager.INSTANCE.savePullJob(resp.getPullJob());

				Constants.ylhDetailSwitch = resp.isYlhDetailSwitch();

				Constants.isShowMemoryView = resp.isShowMemoryView();

				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		private static Unit onConfigFailed(Integer code, String msg) {
			MarketLog.errorWithTag(TAG,"Get Config Fail (Self Update)>>>>>errorCode=" + code +", errorMessage=>"+msg);
			return null;
		}

		public void checkSelfUpdate(String scene) {

			// The gates return early in this order: basic mode, agreement not accepted, agreement
			// changed, a check in flight, a center-page ad loading, and the scene's wait not yet
			// over.
			if(DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (basic mode)");
				return;
			}

			if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (not agree user agreement privacy policy)");
				return;
			}
			if (AppUtils.isAgreementOrPrivacyUpdated()) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (user agreement privacy policy has update)");
				return;
			}
			if (checking) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (is checking)");
				return;
			}
			if (Constants.IS_COMMONLOADING_EXIST) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (show center page ad)");
				return;
			}
			// The scene name is itself the key holding the next allowed time, written by
			// recordShowTime after an earlier response.
			if (!isTimeIntervalPassed(scene)) {
				MarketLog.errorWithTag(TAG, "Self Update>>>>>return (no more than time interval)");
				return;
			}
			// Set before sending, so a second call returns at the checking test until a callback
			// clears it.
			checking = true;
			this.scene = scene;
			BaseReq selfUpdateRequest=new BaseReq();
			TerminalInfo info=DeviceInfoCache.getTerminalInfo(MarketApplication.getRootContext());
			info.setOpenid(UserAccountManager.getInstance().getOpenId());
			info.setChipId(DeviceInfoCache.getChipId());
			// Falls back to an empty string when the property can't be read.
			String cpuABI=AppUtils.getSystemPropertyOrDefault(MarketApplication.getRootContext(), "ro.product.cpu.abi", "");
			info.setCpu_digit(cpuABI);
			selfUpdateRequest.setTerminalInfo(info);
			MarketLog.errorWithTag(TAG,"Self Update>>>>>Get Self Update Start>>>>>");
			updateJob = GlobalRequestManager.INSTANCE.checkSelfUpdate(null, context, selfUpdateRequest, (resp) -> onSelfUpdateSuccess(resp), (code, msg) -> onSelfUpdateFailed(code, msg));
		}

		private Unit onSelfUpdateSuccess(SelfUpdateResp selfUpdateResp) {
			MarketLog.errorWithTag(TAG,"Get Self Update Success>>>>>");
			// An app-update refresh is requested on every successful response, even one that
			// offers no self update.
			AppUpdateManager.Companion.get().requestUpdateApps(context, true, false);

			StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportShortcutEvent("auto_update_request_fetch_self_update");
			checking = false;
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String json = gson.toJson(selfUpdateResp);
			new StringBuilder().append("Self Update Data: ").append(json);
			handleUpdateResponse(selfUpdateResp);

			// Agreement and privacy times and version bounds from conf are saved after the update
			// handling, only when conf is present.
			if(selfUpdateResp!=null && selfUpdateResp.getConf()!=null){
				AppUtils.saveAgreementAndPrivacyInfo(context,true,selfUpdateResp.getConf().getAgreementTm(),selfUpdateResp.getConf().getAgreementMinVer(),selfUpdateResp.getConf().getAgreementMaxVer(),selfUpdateResp.getConf().getPrivacyTm(),selfUpdateResp.getConf().getPrivacyMinVer(),selfUpdateResp.getConf().getPrivacyMaxVer());
			}

			return null;
		}

		private Unit onSelfUpdateFailed(Integer code, String msg) {
			MarketLog.errorWithTag(TAG,"Get Self Update Fail>>>>>errorCode="+code+", errorMessage="+msg);
			checking=false;
			if(listener!=null){
				// -2 is the listener's no-update code, the same one used for a null or unusable
				// response.
				listener.updateSelf(-2);
			}
			showLatestVersionToast();
			StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_req_fail",2169L,versionCode, "errorCode = "+code+" message = "+msg);
			return null;
		}

		private Unit onUpdateTimesSuccess(SelfUpdateTimeResp selfUpdateTimeResp) {
			MarketLog.errorWithTag(TAG,"Get Self Update Times Success>>>>>");
			Constants.mSelfUpdateOnCreate=false;
			try {
				// Each time is stored as a string; recordShowTime and the homeup and homeconf
				// steps parse it with Integer.parseInt.
				PreferenceManager.getInstance().putString("comeMarket", selfUpdateTimeResp.getComeMarket(), true);
				PreferenceManager.getInstance().putString("backMarket", selfUpdateTimeResp.getBackMarket(), true);
				PreferenceManager.getInstance().putString("wifiConnect", selfUpdateTimeResp.getWifiConnect(), true);
				PreferenceManager.getInstance().putString("wakeUp", selfUpdateTimeResp.getWakeUp(), true);
				PreferenceManager.getInstance().putString("homeup", selfUpdateTimeResp.getHomeUp(), true);
				PreferenceManager.getInstance().putString("homeAd", selfUpdateTimeResp.getHomeAd(), true);
				PreferenceManager.getInstance().putString("homezero", selfUpdateTimeResp.getHomeZero(), true);
				PreferenceManager.getInstance().putString("homeconf", selfUpdateTimeResp.getHomeConf(), true);
				if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString("homeup", null))) {
					// homeup counts as seconds: "600" sets home_self_update_time_up to now plus
					// 600,000 ms.
					setNextShowTime("home_self_update_time_up", Integer.parseInt(PreferenceManager.getInstance().getString("homeup", null)));
				}
				MarketLog.errorWithTag(TAG, "comeMarket = "+selfUpdateTimeResp.getComeMarket()+"\n"+
						"backMarket = "+selfUpdateTimeResp.getBackMarket()+"\n"+
						"WifiConnect = "+selfUpdateTimeResp.getWifiConnect()+"\n"+
						"WakeUp = "+selfUpdateTimeResp.getWakeUp()+"\n"+
						"HomeUp = "+selfUpdateTimeResp.getHomeUp()+"\n"+
						"HomeAd = "+selfUpdateTimeResp.getHomeAd()+"\n"+
						"HomeZero = "+selfUpdateTimeResp.getHomeZero()+"\n"+
						"HomeConf = "+selfUpdateTimeResp.getHomeConf());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		private static Unit onUpdateTimesFailed(Integer code, String msg) {
			MarketLog.errorWithTag(TAG,"Get Self Update Times Fail>>>>>errorCode="+code+">>>errorMessage="+msg);
			// The on-create flag is cleared on failure as on success.
			Constants.mSelfUpdateOnCreate=false;
			return null;
		}
		
		/**
		 * 自更新返回信息处理
		 * @param selfUpdateResp
		 */
		private void handleUpdateResponse(SelfUpdateResp selfUpdateResp){
			if(selfUpdateResp == null){
				if(listener != null){
					listener.updateSelf(-2);
				}
				showLatestVersionToast();
				return;
			}
			// Runs for any non-null response, update or not, so the scene's next check time moves
			// forward either way.
			recordShowTime(scene);
			policy = selfUpdateResp.getPolicy();
			title = selfUpdateResp.getTitle();
			content = selfUpdateResp.getContent();
			versionCode = selfUpdateResp.getVer();
			downloadUrl = selfUpdateResp.getFileUrl();
			md5=selfUpdateResp.getMd5();
			totalSize=selfUpdateResp.getTotalSize();
			// Missing md5 or url, or policy 3, counts as no update: the listener gets -2 and
			// nothing is cached or dispatched.
			if(TextUtils.isEmpty(md5) || TextUtils.isEmpty(downloadUrl) || policy == 3){
				if(listener != null){
					listener.updateSelf(-2);
				}
				showLatestVersionToast();
			}else{
				// Caching here lets startUpdateThread and the launcher's auto-update path load
				// this update later.
				UpdateCacheStore.saveUpdateInfo(MarketApplication.getRootContext(), title, content, versionCode, policy, downloadUrl, md5, totalSize);
				PreferenceManager.getInstance().putInt("last_vcode", 2169);
				StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_req_success",2169L, versionCode, null);
				if(listener != null){
					// The listener gets the raw policy before dispatch opens a dialog or starts
					// the service.
					listener.updateSelf(policy);
				}
				dispatchByPolicy();
			}
		}
		
		private void showLatestVersionToast(){
			if(showLatestToast){
				ToastUtil.showToast(R.string.zy_already_latest_version);
			}
		}
		
		public void release(){
			// After release, showTipIfAllowed does nothing because it needs a non-null context.
			GlobalRequestManager.INSTANCE.cancel(updateJob);
			listener=null;
			context=null;
		}
		
		/**
		 * Gets -2 for no update, or the response policy once an update has been cached.
		 */
		public interface UpdateListener{
			void updateSelf(int policy);
		}

		public void recordShowTime(String type) {
			if (TextUtils.isEmpty(type)) return;

			// All four scene times must be stored; otherwise nothing is written for this scene.
			if (TextUtils.isEmpty(PreferenceManager.getInstance().getString("comeMarket", null)) || TextUtils.isEmpty(PreferenceManager.getInstance().getString("backMarket", null))
					|| TextUtils.isEmpty(PreferenceManager.getInstance().getString("wifiConnect", null)) || TextUtils.isEmpty(PreferenceManager.getInstance().getString("wakeUp", null))) {
				return;
			}
			long difference = 0;
			long showTime = System.currentTimeMillis();

			// Each scene adds its configured seconds: backMarket "300" for splash.resume stores
			// now plus 300,000 ms. A type matching no branch stores the current time, which stops
			// blocking after one millisecond.
			if ("splash.create".equals(type)) {
				difference = Integer.parseInt(PreferenceManager.getInstance().getString("comeMarket", null));
				showTime += difference * 1000;
			} else if ("splash.resume".equals(type)) {
				difference = Integer.parseInt(PreferenceManager.getInstance().getString("backMarket", null));
				showTime += difference * 1000;
			} else if ("wifi.change".equals(type)) {
				difference = Integer.parseInt(PreferenceManager.getInstance().getString("wifiConnect", null));
				showTime += difference * 1000;
			} else if ("screen_on".endsWith(type)) {
				difference = Integer.parseInt(PreferenceManager.getInstance().getString("wakeUp", null));
				showTime += difference * 1000;
			}
			PreferenceManager.getInstance().putLong(type, showTime, true);
		}

		public void setNextShowTime(String type, int minute) {
			long curTime = System.currentTimeMillis();
			// 这几类时间以秒为单位，其余以分钟为单位
			if (TextUtils.equals("home_self_update_time_up", type)
					|| TextUtils.equals("home_auto_update_req", type)
					|| TextUtils.equals("home_splash_configuration_req", type)
					|| TextUtils.equals("fenvezo_middle_advertising_show", type)) {
				// For example, 2880 for home_auto_update_req adds 2,880,000 ms here, while 2880
				// for show_self_update_tip_time adds 172,800,000 ms in the branch below.
				curTime += minute * 1000L;
			} else {
				curTime += minute * 60 * 1000L;
			}
			PreferenceManager.getInstance().putLong(type, curTime, true);
		}

		/**
		 * 获取自更新各场景的时间配置
		 */
		public void fetchUpdateTimes(Context context) {
			try {
				// Skipped while the agreement or privacy policy has changed; an exception while
				// building the request is printed and swallowed.
				if (AppUtils.isAgreementOrPrivacyUpdated()) {
					return;
				}
				BaseReq requestVo=new BaseReq();
				TerminalInfo info=DeviceInfoCache.getTerminalInfo(MarketApplication.getRootContext());
				info.setOpenid(UserAccountManager.getInstance().getOpenId());
				requestVo.setTerminalInfo(info);
				MarketLog.errorWithTag(TAG,"Get Self Update Times Start>>>>>");
				GlobalRequestManager.INSTANCE.getSelfUpdateTimes(null, context, requestVo,  (resp) -> onUpdateTimesSuccess(resp), (code, msg) -> onUpdateTimesFailed(code, msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
