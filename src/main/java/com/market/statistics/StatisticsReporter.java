/*
 * Builds and sends the market's usage statistics: download-complete and install-complete events,
 * plus shortcut, video-click, app-mode, self-update and auto-update events. Download and install
 * results fan out by fromPage into separate M1 JSON posts through sendM1Report. For ad types
 * outside a fixed exclusion set, they also become queued DownloadReportItem or InstallReportItem
 * entries and an old-format post through sendOldReport. The report methods append to m1Items and
 * m3Items, and the two inner queues let a QueueWorker read and drop them from the head.
 * Auto-update events go through sendM3Report instead. Both M1 and M3 sends are skipped in full
 * display mode unless the IS_IGNORE_TIP preference is true.
 */
package com.market.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.market.net.response.BaseInfo;
import com.market.net.response.SendFlumeBean;
import com.market.statistics.unify.UnifyReportManager;
import com.market.updateSelf.UpdateCacheStore;
import com.market.updateSelf.UpdateInfo;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.network.GlobalRequestManager;
import com.obtezo.market.reserve.ReserveOperationManager;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.terminal.DeviceInfoCache;

import app.autoupdate.DownBaseInfo;
import app.autoupdate.InstallTask;
import app.autoupdate.QueueWorker;

import displaymode.DisplayModeManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsReporter {
	/**
	 * Tag for most log lines in this class; reportInstallFinish writes its first line under its
	 * own tag.
	 */
	private static final String TAG = "k";
	/**
	 * Download results waiting to be sent, in arrival order. reportDownloadResult appends at the
	 * end, and M1ReportQueue reads and removes at index 0, so m1Worker and the report methods
	 * share this list.
	 */
	private final ArrayList<DownloadReportItem> m1Items;
	/**
	 * Install results waiting to be sent; same append-at-end, remove-at-head use as m1Items,
	 * through M3ReportQueue.
	 */
	private final ArrayList<InstallReportItem> m3Items;
	private final Context context;
	/**
	 * Created once and handed to every new m1Worker, so each worker reads the same m1Items list.
	 */
	private final M1ReportQueue m1Queue;
	private final M3ReportQueue m3Queue;
	/**
	 * Null until the first queued download; replaced by a fresh worker whenever the previous one
	 * is no longer running.
	 */
	private QueueWorker m1Worker;
	private QueueWorker m3Worker;

	/**
	 * Package-private so callers go through getInstance; the context stored here is used for every
	 * report body and every request.
	 */
	StatisticsReporter(Context context) {
		this.context = context;
		m1Items = new ArrayList<>();//M1上报的队列
		m3Items = new ArrayList<>();//M3安装上报的队列
		m1Queue = new M1ReportQueue();
		m3Queue = new M3ReportQueue();
	}

	/**
	 * m1统计上传任务
	 */
	private void startM1Worker() {
		// An empty list needs no worker; each later append calls this method again.
		if (!ListUtil.isEmpty(m1Items)) {
			// Starting a worker only when none is running keeps this method from putting a second
			// worker on the same list.
			if (m1Worker == null || !m1Worker.isRunning()) {//m1Worker为null或m1Worker停止状态
				m1Worker = new QueueWorker(m1Queue);
				m1Worker.start();
			}
		}
	}

	/**
	 * m3统计上传任务
	 */
	private void startM3Worker() {
		// Same start rule as startM1Worker, applied to m3Items and m3Worker.
		if (!ListUtil.isEmpty(m3Items)) {
			if (m3Worker == null || !m3Worker.isRunning()) {//m3Worker为null或m3Worker停止状态
				m3Worker = new QueueWorker(m3Queue);
				m3Worker.start();
			}
		}
	}

	/**
	 * Lazily created single instance; the context of the first call is kept, and later calls
	 * ignore their argument.
	 */
	private static StatisticsReporter instance;

	public static StatisticsReporter getInstance() {
		if (instance == null) {
			// Uses the application's root context when the caller supplies none.
			instance = new StatisticsReporter(MarketApplication.getRootContext());
		}
		return instance;
	}

	public static StatisticsReporter getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context of the argument, not the argument itself, so an
			// activity passed here is not the one held.
			instance = new StatisticsReporter(context.getApplicationContext());
		}
		return instance;
	}

	// =========================================== Other Report ======================================
	public void reportShortcutEvent(String eventName) {
		// Sends one bean holding only the event name. With source event_shortcuts, the body gets
		// the source market_shortcuts_report and leaves out isUpdate.
		List<SendFlumeBean> flumeBeans = new ArrayList<>();
		SendFlumeBean flumeBean = new SendFlumeBean();
		flumeBean.setEventName(eventName);
		flumeBeans.add(flumeBean);
		sendM1Report(flumeBeans, "event_shortcuts");
	}

	// =========================================== Install Event Report ==============================
	/**
	 * 下载完成时的统计上报
	 */
	public void reportDownloadResult(String taskId, String apkName, String apkPackName, String topicId, long apkVersion, String versionName, String fromPage, DownBaseInfo downInfo) {
		// A null downInfo ends the method before any post, queue entry or old report.
		if (downInfo == null) {
			MarketLog.infoWithTag(TAG, "reportDownloadResult eventInfo is null");
			return;
		}
		//分别上报从 Deeplink 过来的来源
		if (!TextUtils.isEmpty(fromPage) && fromPage.contains("deeplink")) {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setApkName(apkName);
			flumeBean.setApkPackName(apkPackName);
			flumeBean.setDeeplinkSelfPkgName(downInfo.getDeeplinkSelfPkgName());
			flumeBean.setApkV(String.valueOf(apkVersion));
			flumeBean.setFromPage("deeplink_open_appdetails");
			// isYyb is true only for ad type 1005; every other value gives false.
			flumeBean.setYyb(downInfo.getAdType() == 1005);
			flumeBean.setReportType("download_complete");

			MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>deeplink_report\n>>>" + fromPage + "\n>>>" + 	flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName() + "\n>>>" + flumeBean.getDeeplinkSelfPkgName());

			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "deeplink_report");
		}


		// These fromPage checks are independent of each other. One fromPage can trigger several
		// posts: a fromPage containing both deeplink and from_pageassembly_app sends two
		// deeplink_report bodies.
		if (!TextUtils.isEmpty(fromPage) && fromPage.contains("from_pageassembly_app")) {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setApkName(apkName);
			flumeBean.setApkPackName(apkPackName);

			flumeBean.setApkV(String.valueOf(apkVersion));
			flumeBean.setFromPage("deeplink_open_pageassembly");
			flumeBean.setYyb(downInfo.getAdType() == 1005);
			flumeBean.setReportType("download_complete");

			MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>deeplink_report\n>>>" + fromPage + "\n>>>" + 	flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName() );

			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "deeplink_report");
		}

		//分别上报从 outside_search 过来的来源
		if (!TextUtils.isEmpty(fromPage) && fromPage.contains("outsideSearchResult")) {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setApkName(apkName);
			flumeBean.setApkPackName(apkPackName);
			flumeBean.setDeeplinkSelfPkgName(downInfo.getDeeplinkSelfPkgName());
			flumeBean.setApkV(String.valueOf(apkVersion));
			// No fromPage is set here, and sendM1Report drops isYyb for outsidesearch_report, so
			// this value never reaches the body.
			flumeBean.setYyb(downInfo.getAdType() == 1005);
			flumeBean.setReportType("download_complete");

			MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>outsidesearch_report\n>>>" + fromPage + "\n>>>" + 	flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName() + "\n>>>" + flumeBean.getDeeplinkSelfPkgName());

			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "outsidesearch_report");
		}

		//一键安装
		if (TextUtils.equals(fromPage, "OneKeyInstall")) {
			// Matched by exact equality, not contains. adType is copied unchanged, and
			// sendM1Report writes it only when it is positive.
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setApkName(apkName);
			flumeBean.setApkPackName(apkPackName);
			flumeBean.setApkV(String.valueOf(apkVersion));
			flumeBean.setFromPage("splash_onekey_install");
			flumeBean.setAdType(downInfo.getAdType());
			flumeBean.setReportType("download_complete");

			MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>onekey_install_report\n>>>" + fromPage + "\n>>>" + 	flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName());

			flumeBeans.add(flumeBean);
			// Routed through sendOneKeyInstallReport, which tags the body with source
			// market_onekey_install_report.
			sendOneKeyInstallReport(flumeBeans);
		}

		//SelfUpdate
		if (TextUtils.equals(downInfo.getPkgName(), MarketApplication.getRootContext().getPackageName())) {
			reportSelfUpdateOperation("event_self_update_download_complete", 2169L, apkVersion, null);
		}

		// 自动升级 APP
		if (!TextUtils.isEmpty(fromPage) && fromPage.contains("ZeroTraffic")) {
			// No fromPage is set on this bean, so the body carries name, package, version, isYyb
			// and reportType under the market_auto_update_report source.
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setApkName(apkName);
			flumeBean.setApkPackName(apkPackName);
			flumeBean.setApkV(String.valueOf(apkVersion));
			flumeBean.setYyb(downInfo.getAdType() == 1005);
			flumeBean.setReportType("download_complete");


			MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>from_auto_update_report\n>>>" + fromPage +
					"\n>>>" + flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName());

			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "from_auto_update_report");
		}
		// Ad types in this list of eight skip both the queued item and the old report, so their
		// download completion reaches only the fromPage posts above. For example, adType 0 is
		// queued and old-reported, while adType 3002 is not.
		if (downInfo.getAdType() != 1005 &&
				downInfo.getAdType() != 1007 &&
				downInfo.getAdType() != 1008 &&
				downInfo.getAdType() != 1009 &&
				downInfo.getAdType() != 1010 &&
				downInfo.getAdType() != 3001 &&
				downInfo.getAdType() != 3002 &&
				downInfo.getAdType() != 3003) {
			// An updateType of 0 becomes the boolean flag passed to the item.
			DownloadReportItem item= new DownloadReportItem(context, taskId, apkName,
					apkPackName,
					topicId , apkVersion,
					downInfo.getUpdateType() == 0, fromPage);
			// The append must come first, because startM1Worker does nothing while m1Items is
			// empty.
			m1Items.add(item);
			startM1Worker();
			// Also posted in the old format with install false, separately from the queued item.
			sendOldReport(false, taskId, apkName, apkPackName, topicId, apkVersion, fromPage);
		}
	}

	/**
	 * 安装完成时的统计上报
	 */
	public void reportInstallFinish(String taskId, String apkName,
													String apkPackName, String topicId ,
													long apkVersion, String versionName,
													String fromPage, DownBaseInfo downInfo) {
		// Every step runs inside one Throwable catch. A failure in any step, such as a null
		// downInfo or a non-numeric topicId, silently skips all the steps after it.
		try {
			MarketLog.errorWithTag("market_target", apkName + " Install Finish");
			// Sends 1 when isUpdateNone is true and 0 otherwise. Install type 0 is labeled
			// installByAuto and any other value installByClick.
			UnifyReportManager.Companion.get().reportApp("installFinish",
					downInfo.getScene(), downInfo.getTrackData(),
					downInfo.isUpdateNone() ?  1 : 0,
					"", -1,
					downInfo.getDeeplinkSelfPkgName(), downInfo.getDetailTag(),
					downInfo.getCurSize(), downInfo.getInstallType() == 0 ? "installByAuto" :"installByClick");

			// Status 3 is passed, and the last flag is the inverse of isUpdateNone.
			AppUtils.sendAppInstallStatus(context, apkName, apkPackName, apkVersion,
					3, null, null,
					!downInfo.isUpdateNone());
			AppUtils.sendFeedbackBroadcast(context, apkPackName, 1);

			// 预约监控包安装情况
			if (downInfo.getScene().contains("\u9884\u7ea6\u6e38\u620f\u81ea\u52a8\u4e0b\u8f7d")
					|| downInfo.getScene().contains("\u9884\u7ea6\u6e38\u620f\u63a8\u9001\u4e0b\u8f7d")) {
				// topicId is parsed as an int here, so a non-numeric topicId throws into the outer
				// catch and ends the method.
				ReserveOperationManager.Companion.get()
						.reportReserveAppInstallFinish(context, Integer.parseInt(topicId), apkPackName);
			}

			// Time since resumeOffset on the elapsedRealtime clock, or 0 when no offset was
			// recorded. For example, a resumeOffset of 10000 with elapsedRealtime at 25000 gives
			// 15000.
			long installDuration = downInfo.resumeOffset > 0 ?
					(SystemClock.elapsedRealtime() - downInfo.resumeOffset) : 0;

			// These branches match reportDownloadResult's fromPage branches, except the
			// self-update one, with reportType install_complete. Each matching source therefore
			// posts one download body and one install body with the same keys.
			if (!TextUtils.isEmpty(fromPage) && fromPage.contains("deeplink")) {
				List<SendFlumeBean> flumeBeans = new ArrayList<>();
				SendFlumeBean flumeBean = new SendFlumeBean();
				flumeBean.setApkName(apkName);
				flumeBean.setApkPackName(apkPackName);
				flumeBean.setDeeplinkSelfPkgName(downInfo.getDeeplinkSelfPkgName());
				flumeBean.setApkV(String.valueOf(apkVersion));
				flumeBean.setFromPage("deeplink_open_appdetails");
				flumeBean.setYyb(downInfo.getAdType() == 1005);
				flumeBean.setReportType("install_complete");

				MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>deeplink_report\n>>>" + fromPage + "\n>>>" +
						flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName() + "\n>>>" + flumeBean.getDeeplinkSelfPkgName());

				flumeBeans.add(flumeBean);
				sendM1Report(flumeBeans, "deeplink_report");
			}

			if (!TextUtils.isEmpty(fromPage) && fromPage.contains("outsideSearchResult")) {
				List<SendFlumeBean> flumeBeans = new ArrayList<>();
				SendFlumeBean flumeBean = new SendFlumeBean();
				flumeBean.setApkName(apkName);
				flumeBean.setApkPackName(apkPackName);
				flumeBean.setDeeplinkSelfPkgName(downInfo.getDeeplinkSelfPkgName());
				flumeBean.setApkV(String.valueOf(apkVersion));
				// As for downloads, sendM1Report drops isYyb for outsidesearch_report, so this
				// flag is not sent.
				flumeBean.setYyb(downInfo.getAdType() == 1005);
				flumeBean.setReportType("install_complete");

				MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>outsidesearch_report\n>>>" + fromPage + "\n>>>" + flumeBean.getApkName() +
						"\n>>>" + flumeBean.getApkPackName() +
						"\n>>>" + flumeBean.getDeeplinkSelfPkgName());

				flumeBeans.add(flumeBean);
				sendM1Report(flumeBeans, "outsidesearch_report");
			}
			if (!TextUtils.isEmpty(fromPage) && fromPage.contains("from_pageassembly_app")) {
				List<SendFlumeBean> flumeBeans = new ArrayList<>();
				SendFlumeBean flumeBean = new SendFlumeBean();
				flumeBean.setApkName(apkName);
				flumeBean.setApkPackName(apkPackName);

				flumeBean.setApkV(String.valueOf(apkVersion));
				flumeBean.setFromPage("deeplink_open_pageassembly");
				flumeBean.setYyb(downInfo.getAdType() == 1005);
				flumeBean.setReportType("install_complete");

				MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>deeplink_report\n>>>" + fromPage + "\n>>>" + 	flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName() );

				flumeBeans.add(flumeBean);
				sendM1Report(flumeBeans, "deeplink_report");
			}
			//一键安装
			if (TextUtils.equals(fromPage, "OneKeyInstall")) {
				List<SendFlumeBean> flumeBeans = new ArrayList<>();
				SendFlumeBean flumeBean = new SendFlumeBean();
				flumeBean.setApkName(apkName);
				flumeBean.setApkPackName(apkPackName);
				flumeBean.setApkV(String.valueOf(apkVersion));
				flumeBean.setFromPage("splash_onekey_install");
				flumeBean.setAdType(downInfo.getAdType());
				flumeBean.setReportType("install_complete");

				MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>onekey_install_report\n>>>" + fromPage + "\n>>>" + flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName());

				flumeBeans.add(flumeBean);
				sendOneKeyInstallReport(flumeBeans);
			}

			if (!TextUtils.isEmpty(fromPage) && fromPage.contains("ZeroTraffic")) {
				List<SendFlumeBean> flumeBeans = new ArrayList<>();
				SendFlumeBean flumeBean = new SendFlumeBean();
				flumeBean.setApkName(apkName);
				flumeBean.setApkPackName(apkPackName);
				flumeBean.setApkV(String.valueOf(apkVersion));
				flumeBean.setYyb(downInfo.getAdType() == 1005);
				flumeBean.setReportType("install_complete");

				MarketLog.errorWithTag(TAG, "FromPage(M1)>>>>>from_auto_update_report\n>>>" + fromPage +
						"\n>>>" + flumeBean.getApkName() + "\n>>>" + flumeBean.getApkPackName());

				flumeBeans.add(flumeBean);
				sendM1Report(flumeBeans, "from_auto_update_report");
			}

			// Same eight-value exclusion as for downloads, but excluded ad types are not dropped
			// here: the else branch hands them to OtherReportUtil with the duration and
			// versionName.
			if (downInfo.getAdType() != 1005 &&
					downInfo.getAdType() != 1007 &&
					downInfo.getAdType() != 1008 &&
					downInfo.getAdType() != 1009 &&
					downInfo.getAdType() != 1010 &&
					downInfo.getAdType() != 3001 &&
					downInfo.getAdType() != 3002 &&
					downInfo.getAdType() != 3003) {
				// Unlike the download item, this item also carries the total size and the computed
				// installDuration.
				InstallReportItem item = new InstallReportItem(context, taskId, apkName,
						apkPackName,
						topicId , apkVersion,
						downInfo.getTotalSize(), installDuration,
						downInfo.getUpdateType() == 0, fromPage
				);
				// Appended before startM3Worker, which does nothing while m3Items is empty.
				m3Items.add(item);
				startM3Worker();
				// Old-format post with install true, sent alongside the queued item.
				sendOldReport(true, taskId, apkName, apkPackName, topicId, apkVersion, fromPage);
			} else {
				// topicId is parsed again, so a non-numeric value throws into the catch below and
				// the excluded ad types then get no install-complete report.
				OtherReportUtil.INSTANCE.reportInstallComplete(
						context, downInfo, Integer.parseInt(topicId), apkName,
						apkPackName, apkVersion, installDuration, versionName, fromPage);
			}

		} catch (Throwable ignored){

		}
	}

	/**
	 * The old report of the market's own download (102001) or install (102002) that has finished:
	 * the app and the device, under the keys of the M1 report.
	 */
	private void sendOldReport(boolean install, String taskId, String apkName, String apkPackName, String topicId,
							   long apkVersion, String fromPage) {
		// A JSON or request setup exception is printed and dropped; the caller learns nothing of
		// it.
		try {
			JSONObject reportObj = new JSONObject();
			reportObj.put("appId", taskId);
			reportObj.put("apkName", apkName);
			reportObj.put("apkPackName", apkPackName);
			reportObj.put("apkV", String.valueOf(apkVersion));
			reportObj.put("blockId", topicId);
			reportObj.put("fromPage", fromPage);
			// base nests the cached terminal info as a JSON object, the same way the M1 and M3
			// bodies do.
			reportObj.put("base", DeviceInfoCache.getTerminalInfo(context).cloneInfo().toJSonObject());
			if (install) {
				// The success callback ignores the response; only failures are logged, through
				// logOldFailure.
				GlobalRequestManager.INSTANCE.reportOldInstall(null, context, reportObj.toString(),
						info -> Unit.INSTANCE, StatisticsReporter::logOldFailure);
			} else {
				GlobalRequestManager.INSTANCE.reportOldDownload(null, context, reportObj.toString(),
						info -> Unit.INSTANCE, StatisticsReporter::logOldFailure);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Failure callback shared by the old install and old download posts.
	 */
	private static Unit logOldFailure(Integer errorCode, String errorMessage) {
		MarketLog.errorWithTag(TAG, "Old Report Fail>>>>>errorCode=" + errorCode + ", errorMessage=" + errorMessage);
		return null;
	}

	//======================= M1 REPORT======================
	public void sendM1Report(List<SendFlumeBean> flumes, String source) {
		// Returns without sending only in full display mode while IS_IGNORE_TIP is false. In any
		// other mode, or with the preference true, the body is built and posted.
		SelectModeConfig config = DisplayModeManager.getSelectMode();
		if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP") &&
				config == SelectModeConfig.FULL_MODE) {
			return;
		}
		try {
			JSONObject reportObj = new JSONObject();
			JSONArray reportArr = new JSONArray();
			// An empty list still posts a body whose active array is empty.
			if (!ListUtil.isEmpty(flumes)) {
				int length = flumes.size();
				for (int i = 0; i < length; i++) {
					// Each bean becomes one JSON object. String fields are written only when
					// non-empty and numeric ones only past their threshold, so unset fields are
					// left out rather than sent as empty or zero.
					JSONObject flumeJson = new JSONObject();
					SendFlumeBean flume = flumes.get(i);
					if (flume.getAppId() > 0) {
						flumeJson.put("appId", flume.getAppId());
					}
					if (!TextUtils.isEmpty(flume.getApkName())) {
						flumeJson.put("apkName", flume.getApkName());
					}
					if (!TextUtils.isEmpty(flume.getApkPackName())) {
						flumeJson.put("apkPackName", flume.getApkPackName());
					}
					if (!TextUtils.isEmpty(flume.getApkV())) {
						flumeJson.put("apkV", flume.getApkV());
					}
					if (!TextUtils.isEmpty(flume.getFromPage())) {
						flumeJson.put("fromPage", flume.getFromPage());
					}
					if (!TextUtils.isEmpty(flume.getScene())) {
						flumeJson.put("scene", flume.getScene());
					}
					if (!TextUtils.isEmpty(flume.getTrackData())) {
						flumeJson.put("trackData", flume.getTrackData());
					}
					// isYyb is left out for three sources. For example, an outsidesearch_report
					// body has no isYyb key even though the bean sets it.
					if (!TextUtils.equals(source, "outsidesearch_report")
						&& !TextUtils.equals(source, "report_app_mode")
						&& !TextUtils.equals(source, "self_update_operation")) {
						flumeJson.put("isYyb", flume.isYyb());
					}

					if (!TextUtils.isEmpty(flume.getReportType())) {
						flumeJson.put("reportType", flume.getReportType());
					}
					if (!TextUtils.isEmpty(flume.getBlockId())) {
						// The block id is written twice, under assId and under blockId, with the
						// same value.
						flumeJson.put("assId", flume.getBlockId());
						flumeJson.put("blockId", flume.getBlockId());
					}

					if (!TextUtils.isEmpty(flume.getAdlocation_id())) {
						flumeJson.put("adlocation_id", flume.getAdlocation_id());
					}

					if (!TextUtils.isEmpty(flume.getUser_name())) {
						flumeJson.put("user_name", flume.getUser_name());
					}

					if (!TextUtils.isEmpty(flume.getAge())) {
						flumeJson.put("age", flume.getAge());
					}

					if (!TextUtils.isEmpty(flume.getOpen_id())) {
						flumeJson.put("open_id", flume.getOpen_id());
					}

					if (!TextUtils.isEmpty(flume.getToken())) {
						flumeJson.put("token", flume.getToken());
					}

					if (!TextUtils.isEmpty(flume.getApk_id())) {
						flumeJson.put("apk_id", flume.getApk_id());
					}
					if (!TextUtils.isEmpty(flume.getType())) {
						flumeJson.put("type", flume.getType());
					}
					if (!TextUtils.isEmpty(flume.getWord())) {
						flumeJson.put("word", flume.getWord());
					}

					if (!TextUtils.isEmpty(flume.getOpen_market())) {
						flumeJson.put("open_market", flume.getOpen_market());
					}

					if (!TextUtils.isEmpty(flume.getTitle_name())) {
						flumeJson.put("title_name", flume.getTitle_name());
					}

					if (!TextUtils.isEmpty(flume.getWeb_url())) {
						flumeJson.put("web_url", flume.getWeb_url());
					}

					if (!TextUtils.isEmpty(flume.getMarket_staytime())) {
						flumeJson.put("market_staytime", flume.getMarket_staytime());
					}

					if (!TextUtils.isEmpty(flume.getOperation())) {
						flumeJson.put("operation", flume.getOperation());
					}

					if (!TextUtils.isEmpty(flume.getDeeplinkSelfPkgName())) {
						// The deeplink package name is sent under the key selfPackageName.
						flumeJson.put("selfPackageName", flume.getDeeplinkSelfPkgName());
					}

					if (!TextUtils.isEmpty(flume.getEventName())) {
						flumeJson.put("eventName", flume.getEventName());
					}

					// isUpdate is written for every source except report_app_mode and
					// event_shortcuts; reportSelfUpdateOperation sets it true for its posts.
					if (!TextUtils.equals(source, "report_app_mode")
						&& !TextUtils.equals(source, "event_shortcuts")) {
						flumeJson.put("isUpdate", flume.isUpdate());
					}

					// adType, errorCode and eventTime need a positive value. The four self-update
					// fields below are sent from 0 upward, because their check is greater than -1,
					// so 0 is kept and -1 is dropped.
					if (flume.getAdType() >  0) {
						flumeJson.put("adType", flume.getAdType());
					}

					if (!TextUtils.isEmpty(flume.getErrorMsg())) {
						flumeJson.put("errorMsg", flume.getErrorMsg());
					}

					if (flume.getErrorCode() > 0) {
						flumeJson.put("errorCode", flume.getErrorCode());
					}

					if (flume.getEventTime() > 0) {
						flumeJson.put("eventTime", flume.getEventTime());
					}

					if (flume.getSelfUpdateType() > -1) {
						flumeJson.put("selfUpdateType", flume.getSelfUpdateType());
					}

					if (flume.getSelfUpdateWifiAutoSwitch() > -1) {
						flumeJson.put("selfUpdateWifiAutoSwitch", flume.getSelfUpdateWifiAutoSwitch());
					}

					if (flume.getSelfUpdateCurVerCode() > -1) {
						flumeJson.put("selfUpdateCurVerCode", flume.getSelfUpdateCurVerCode());
					}

					if (flume.getSelfUpdateNewVerCode() > -1) {
						flumeJson.put("selfUpdateNewVerCode", flume.getSelfUpdateNewVerCode());
					}

					reportArr.put(flumeJson);
					if ("install_complete".equals(flume.getReportType())) {
						new StringBuilder().append("installEvent=").append(flumeJson);
					}

				}
			}
			// active holds the per-bean objects in list order.
			reportObj.put("active", reportArr);

			reportObj.put("base", DeviceInfoCache.getTerminalInfo(context).cloneInfo().toJSonObject());
			// Each known source maps to a market_ prefixed name, and an unknown source string
			// leaves the source key out. For example, deeplink_report becomes
			// market_deeplink_report.
			if (TextUtils.equals(source, "deeplink_report")) {
				reportObj.put("source", "market_deeplink_report");
			} else if (TextUtils.equals(source, "onekey_install_report")) {
				reportObj.put("source", "market_onekey_install_report");
			} else if (TextUtils.equals(source, "outsidesearch_report")) {
				reportObj.put("source", "market_outside_search_report");
			} else if (TextUtils.equals(source, "from_auto_update_report")) {
				reportObj.put("source", "market_auto_update_report");
			} else if (TextUtils.equals(source, "active_click_video")) {
				reportObj.put("source", "market_active_click_video");
			} else if (TextUtils.equals(source, "report_app_mode")) {
				reportObj.put("source", "market_app_mode_report");
			} else if (TextUtils.equals(source, "self_update_operation")) {
				reportObj.put("source", "market_self_update_operation_report");
			} else if (TextUtils.equals(source, "event_shortcuts")) {
				reportObj.put("source", "market_shortcuts_report");
			}
			// extra is sent as an empty string for every source.
			reportObj.put("extra", "");

			String jsonStr = reportObj.toString();
			if (TextUtils.equals(source, "deeplink_report")) {
				jsonStr.toString();
			}
			// The callbacks only log, so a failed post is not retried by this method.
			GlobalRequestManager.INSTANCE.reportM1(
					null, context, jsonStr, StatisticsReporter::logM1Success, StatisticsReporter::logM1Failure
			);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Success callback for M1 posts; it logs and ignores the response.
	 */
	private static Unit logM1Success(BaseInfo info) {
		MarketLog.errorWithTag(TAG, "M1 Report Success>>>>>");
		return null;
	}

	/**
	 * Failure callback for M1 posts; it logs the code and message.
	 */
	private static Unit logM1Failure(Integer errorCode, String errorMessage) {
		MarketLog.errorWithTag(TAG, "M1 Report Fail>>>>>errorCode=" +
				errorCode + ", errorMessage=" + errorMessage);
		return null;
	}

	//======================= M3 REPORT======================
	public void sendM3Report(List<SendFlumeBean> flumes, String source) {
		// Same display-mode and preference gate as sendM1Report, but it logs before returning.
		SelectModeConfig config = DisplayModeManager.getSelectMode();
		if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP") &&
				config == SelectModeConfig.FULL_MODE) {
			MarketLog.errorWithTag(TAG, "M3 Report Non-consent agreement>>>>>");
			return;
		}
		try {
			JSONObject reportObj = new JSONObject();
			JSONArray reportArr = new JSONArray();
			if (!ListUtil.isEmpty(flumes)) {
				int length = flumes.size();
				for (int i = 0; i < length; i++) {
					JSONObject flumeJson = new JSONObject();
					SendFlumeBean flume = flumes.get(i);

					// Only the auto-update fields of each bean are read; fields used by
					// sendM1Report are ignored here.
					if (!TextUtils.isEmpty(flume.getAutoUpdateEvent())) {
						flumeJson.put("autoUpdateEvent", flume.getAutoUpdateEvent());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdateCommon())) {
						flumeJson.put("autoUpdateCommon", flume.getAutoUpdateCommon());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdateError())) {
						flumeJson.put("autoUpdateError", flume.getAutoUpdateError());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdatePkg())) {
						flumeJson.put("autoUpdatePkg", flume.getAutoUpdatePkg());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdateFileName())) {
						flumeJson.put("autoUpdateFileName", flume.getAutoUpdateFileName());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdateDownloadUrl())) {
						flumeJson.put("autoUpdateDownloadUrl", flume.getAutoUpdateDownloadUrl());
					}

					// autoUpdateAdType and autoUpdateSize are kept from 0 upward, while
					// autoUpdateTotalSize needs more than 0. The wrappers pass -1 for all three to
					// leave them out.
					if (flume.getAutoUpdateAdType() >= 0) {
						flumeJson.put("autoUpdateAdType", flume.getAutoUpdateAdType());
					}

					if (flume.getAutoUpdateTotalSize() > 0) {
						flumeJson.put("autoUpdateTotalSize", flume.getAutoUpdateTotalSize());
					}

					if (!TextUtils.isEmpty(flume.getAutoUpdateFrom())) {
						flumeJson.put("autoUpdateFrom", flume.getAutoUpdateFrom());
					}

					if (flume.getAutoUpdateSize() >= 0) {
						flumeJson.put("autoUpdateSize", flume.getAutoUpdateSize());
					}

					// The event time is sent under the key autoEventTime.
					if (flume.getAutoUpdateEventTime() > 0) {
						flumeJson.put("autoEventTime", flume.getAutoUpdateEventTime());
					}

					reportArr.put(flumeJson);

				}
			}
			reportObj.put("active", reportArr);

			reportObj.put("base", DeviceInfoCache.getTerminalInfo(context).cloneInfo().toJSonObject());
			// Only auto_update_event gets a source value; any other source string posts the body
			// without a source key.
			if (TextUtils.equals(source, "auto_update_event")) {
				reportObj.put("source", "market_auto_update_event");
			}
			reportObj.put("extra", "");

			String jsonStr = reportObj.toString();
			if (TextUtils.equals(source, "auto_update_event")) {
				new StringBuilder().append("M3 Report req >>>>> \n").append(jsonStr);
			}

			// The callbacks only log, so a failed M3 post is dropped.
			GlobalRequestManager.INSTANCE.reportM3(
					null, context, jsonStr, StatisticsReporter::logM3Success, StatisticsReporter::logM3Failure
			);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private static Unit logM3Success(BaseInfo info) {
		MarketLog.errorWithTag(TAG, "M3 Report Success>>>>>");
		return null;
	}

	private static Unit logM3Failure(Integer errorCode, String errorMessage) {
		MarketLog.errorWithTag(TAG, "M3 Report Fail>>>>>errorCode=" +
				errorCode + ", errorMessage=" + errorMessage);
		return null;
	}


	/**
	 * Shorthand that tags the beans with the one-key install source.
	 */
	public void sendOneKeyInstallReport(List<SendFlumeBean> flumes) {
		sendM1Report(flumes, "onekey_install_report");
	}

	/**
	 * Builds one self-update bean and posts it under self_update_operation, where sendM1Report
	 * omits isYyb. Exceptions while building or sending are printed and dropped.
	 */
	public void reportSelfUpdateOperation(String reportType, long curVerCode, long newVerCode, String errorMsg) {
		try {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBean.setReportType(reportType);

			// Reads the stored update info with the flag false; a null result leaves
			// selfUpdateType as the bean holds it.
			UpdateInfo updateInfo = UpdateCacheStore.loadCachedUpdate(MarketApplication.getRootContext(), false);
			if (updateInfo != null) {
				flumeBean.setSelfUpdateType(updateInfo.getUpdateType());
			}
			// 1:wifi自动：开，2:wifi自动：关
			flumeBean.setSelfUpdateWifiAutoSwitch(DisplayModeManager.selfAutoUpdateEnabled ? 1 : 2);
			// sendM1Report writes these version codes only when they are greater than -1.
			flumeBean.setSelfUpdateCurVerCode(curVerCode);
			flumeBean.setSelfUpdateNewVerCode(newVerCode);
			flumeBean.setEventTime();
			flumeBean.setUpdate(true);
			// errorMsg may be null, as in the call from reportDownloadResult; sendM1Report then
			// leaves the key out.
			flumeBean.setErrorMsg(errorMsg);

			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "self_update_operation");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one otherwise empty bean under active_click_video. Because this source is not
	 * excluded, the body still gets isYyb and isUpdate keys.
	 */
	public void reportActiveClickVideo() {
		try {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();
			flumeBeans.add(flumeBean);
			sendM1Report(flumeBeans, "active_click_video");
		} catch (Exception e) {
			e.printStackTrace();
			MarketLog.errorWithTag(TAG, "reportActiveClickVideo>" + e.getMessage());
		}
	}

	/**
	 * Sends the event name and an event time; for report_app_mode, sendM1Report drops both isYyb
	 * and isUpdate.
	 */
	public void reportAppMode(String eventName) {
		List<SendFlumeBean> flumeBeans = new ArrayList<>();
		SendFlumeBean flumeBean = new SendFlumeBean();
		flumeBean.setEventName(eventName);
		flumeBean.setEventTime();

		flumeBeans.add(flumeBean);
		sendM1Report(flumeBeans, "report_app_mode");
	}

	/**
	 * Posts one auto-update event through sendM3Report, but only while
	 * Constants.AUTO_UPDATE_REPORT_IS_OPEN equals 1.
	 */
	public void reportAutoUpdate(String autoUpdateEvent, String autoUpdateCommon,
								 String autoUpdateError, String autoUpdatePkg, String autoUpdateFileName,
								 String autoUpdateDownloadUrl, String autoUpdateFrom, int autoUpdateAdType,
								 long autoUpdateTotalSize, int autoUpdateSize) {
		try {
			new StringBuilder().append("Auto Update>>>>>\n")
					.append("autoUpdateEvent=").append(autoUpdateEvent)
					.append(", autoUpdateCommon=").append(autoUpdateCommon)
					.append(", autoUpdateError=").append(autoUpdateError)
					.append(", autoUpdatePkg=").append(autoUpdatePkg)
					.append(", autoUpdateFileName=").append(autoUpdateFileName)
					.append(", autoUpdateDownloadUrl=").append(autoUpdateDownloadUrl)
					.append(", autoUpdateFrom=").append(autoUpdateFrom)
					.append(", autoUpdateAdType=").append(autoUpdateAdType)
					.append(", autoUpdateTotalSize=").append(autoUpdateTotalSize)
					.append(", autoUpdateSize=").append(autoUpdateSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any value other than 1 logs and returns before a bean is built, so nothing is sent.
		if (Constants.AUTO_UPDATE_REPORT_IS_OPEN != 1) {
			MarketLog.errorWithTag(TAG, "auto_update_report_is_close");
			return;
		}

		try {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();

			flumeBean.setAutoUpdateEvent(autoUpdateEvent);
			flumeBean.setAutoUpdateCommon(autoUpdateCommon);
			flumeBean.setAutoUpdateError(autoUpdateError);
			flumeBean.setAutoUpdatePkg(autoUpdatePkg);
			flumeBean.setAutoUpdateFileName(autoUpdateFileName);
			flumeBean.setAutoUpdateDownloadUrl(autoUpdateDownloadUrl);
			flumeBean.setAutoUpdateFrom(autoUpdateFrom);
			flumeBean.setAutoUpdateAdType(autoUpdateAdType);
			flumeBean.setAutoUpdateTotalSize(autoUpdateTotalSize);
			flumeBean.setAutoUpdateSize(autoUpdateSize);
			flumeBean.setAutoUpdateEventTime();

			flumeBeans.add(flumeBean);
			sendM3Report(flumeBeans, "auto_update_event");
		} catch (Exception e) {
			e.printStackTrace();
			MarketLog.errorWithTag(TAG, "ReportAutoUpdate>" + e.getMessage());
		}
	}

	/**
	 * Same body as reportAutoUpdate without the AUTO_UPDATE_REPORT_IS_OPEN check, so it posts
	 * whatever that constant holds.
	 */
	public void reportAutoUpdateUnchecked(String autoUpdateEvent, String autoUpdateCommon,
										  String autoUpdateError, String autoUpdatePkg, String autoUpdateFileName,
										  String autoUpdateDownloadUrl, String autoUpdateFrom, int autoUpdateAdType,
										  long autoUpdateTotalSize, int autoUpdateSize) {
		try {
			new StringBuilder().append("Auto Update>>>>>\n")
					.append("autoUpdateEvent=").append(autoUpdateEvent)
					.append(", autoUpdateCommon=").append(autoUpdateCommon)
					.append(", autoUpdateError=").append(autoUpdateError)
					.append(", autoUpdatePkg=").append(autoUpdatePkg)
					.append(", autoUpdateFileName=").append(autoUpdateFileName)
					.append(", autoUpdateDownloadUrl=").append(autoUpdateDownloadUrl)
					.append(", autoUpdateFrom=").append(autoUpdateFrom)
					.append(", autoUpdateAdType=").append(autoUpdateAdType)
					.append(", autoUpdateTotalSize=").append(autoUpdateTotalSize)
					.append(", autoUpdateSize=").append(autoUpdateSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			List<SendFlumeBean> flumeBeans = new ArrayList<>();
			SendFlumeBean flumeBean = new SendFlumeBean();

			flumeBean.setAutoUpdateEvent(autoUpdateEvent);
			flumeBean.setAutoUpdateCommon(autoUpdateCommon);
			flumeBean.setAutoUpdateError(autoUpdateError);
			flumeBean.setAutoUpdatePkg(autoUpdatePkg);
			flumeBean.setAutoUpdateFileName(autoUpdateFileName);
			flumeBean.setAutoUpdateDownloadUrl(autoUpdateDownloadUrl);
			flumeBean.setAutoUpdateFrom(autoUpdateFrom);
			flumeBean.setAutoUpdateAdType(autoUpdateAdType);
			flumeBean.setAutoUpdateTotalSize(autoUpdateTotalSize);
			flumeBean.setAutoUpdateSize(autoUpdateSize);
			flumeBean.setAutoUpdateEventTime();

			flumeBeans.add(flumeBean);
			sendM3Report(flumeBeans, "auto_update_event");
		} catch (Exception e) {
			e.printStackTrace();
			MarketLog.errorWithTag(TAG, "ReportAutoUpdate>" + e.getMessage());
		}
	}

	/**
	 * The wrappers fill unused strings with empty text and unused numbers with -1, so sendM3Report
	 * omits them. For example, reportAutoUpdateEvent sends autoUpdateEvent, the event time and
	 * base, and drops the other fields.
	 */
	public void reportAutoUpdateCommon(String autoUpdateEvent, String autoUpdateCommon) {
		reportAutoUpdate(autoUpdateEvent, autoUpdateCommon, "",
				"", "", "",
				"", -1, -1, -1);
	}

	/**
	 * Goes to reportAutoUpdateUnchecked, so the event is posted even while the report switch is
	 * off.
	 */
	public void reportAutoUpdateCommonUnchecked(String autoUpdateEvent, String autoUpdateCommon) {
		reportAutoUpdateUnchecked(autoUpdateEvent, autoUpdateCommon, "",
				"", "", "",
				"", -1, -1, -1);
	}


	/**
	 * Keeps the error text alongside the event; every other field is filled with empty text or -1.
	 */
	public void reportAutoUpdateError(String autoUpdateEvent, String autoUpdateError) {
		reportAutoUpdate(autoUpdateEvent, "", autoUpdateError,
				"", "", "",
				"", -1, -1, -1);
	}

	/**
	 * Keeps the error text and the package alongside the event.
	 */
	public void reportAutoUpdateErrorPkg(String autoUpdateEvent, String autoUpdateError, String autoUpdatePkg) {
		reportAutoUpdate(autoUpdateEvent, "", autoUpdateError,
				autoUpdatePkg, "", "",
				"", -1, -1, -1);
	}

	public void reportAutoUpdateEvent(String autoUpdateEvent) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				"", "", "",
				"", -1, -1, -1);
	}

	/**
	 * Keeps autoUpdateFrom alongside the event; the numeric fields stay at -1 and are dropped.
	 */
	public void reportAutoUpdateFrom(String autoUpdateEvent, String autoUpdateFrom) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				"", "", "",
				autoUpdateFrom, -1, -1, -1);
	}

	/**
	 * Keeps the package alongside the event.
	 */
	public void reportAutoUpdatePkg(String autoUpdateEvent, String autoUpdatePkg) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				autoUpdatePkg, "", "",
				"", -1, -1, -1);
	}

	/**
	 * autoUpdateSize is passed through unchanged, so a size of 0 is still sent while -1 is not.
	 */
	public void reportAutoUpdatePkgSize(String autoUpdateEvent, String autoUpdatePkg, int autoUpdateSize) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				autoUpdatePkg, "", "",
				"", -1, -1, autoUpdateSize);
	}

	/**
	 * Same as reportAutoUpdatePkgSize without the package.
	 */
	public void reportAutoUpdateSize(String autoUpdateEvent, int autoUpdateSize) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				"", "", "",
				"", -1, -1, autoUpdateSize);
	}

	/**
	 * The only wrapper that sets the file name, download URL, ad type and total size. A total size
	 * of 0 is dropped, but an ad type of 0 is sent.
	 */
	public void reportAutoUpdateFileInfo(String autoUpdateEvent, String autoUpdatePkg,
										 String autoUpdateFileName, String autoUpdateDownloadUrl,
										 int autoUpdateAdType, long autoUpdateTotalSize) {
		reportAutoUpdate(autoUpdateEvent, "", "",
				autoUpdatePkg, autoUpdateFileName, autoUpdateDownloadUrl,
				"", autoUpdateAdType, autoUpdateTotalSize, -1);
	}

	/**
	 * Exposes m1Items to QueueWorker. pollTask reads the head without removing it, and requeue
	 * removes the head, so an item stays first until requeue is called.
	 */
	private class M1ReportQueue implements QueueWorker.TaskQueue {
		@Override
		public InstallTask pollTask() {
			// Returns null when the list is empty.
			return ListUtil.isEmpty(m1Items) ? null : m1Items.get(0);
		}

		@Override
		public void requeue(InstallTask task) {
			if (!ListUtil.isEmpty(m1Items)) {
				// Removes index 0, not the task passed in; an empty list is left unchanged.
				m1Items.remove(0);
			}
		}
		/**
		 * Nothing is done when a worker ends; startM1Worker creates a new one on the next append.
		 */
		@Override public void onWorkerFinished(QueueWorker worker) {}
	}

	/**
	 * Same head-of-list adapter as M1ReportQueue, over m3Items.
	 */
	private class M3ReportQueue implements QueueWorker.TaskQueue {
		@Override
		public InstallTask pollTask() {
			return ListUtil.isEmpty(m3Items) ? null : m3Items.get(0);
		}

		@Override
		public void requeue(InstallTask task) {
			if (!ListUtil.isEmpty(m3Items)) {
				// Removes index 0 regardless of the task argument.
				m3Items.remove(0);
			}
		}
		/**
		 * Nothing to do when the worker ends; startM3Worker replaces it on the next append.
		 */
		@Override public void onWorkerFinished(QueueWorker worker) {}
	}

}
