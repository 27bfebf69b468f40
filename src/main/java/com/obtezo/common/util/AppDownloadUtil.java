/*
 * Turns a download task's state into a visible state and a string tag on a download button, and
 * reacts to clicks by reading that tag back. getDownloadState reduces a DownloadEventInfo to a
 * three-slot int array. refreshDownloadButton combines that array with install and reservation
 * data to pick a button state and a matching tag. DownloadClickHandler.onClick uses the tag to
 * pause, open, reserve or start a download, with network, storage and teenager-mode checks before
 * a start. Static state links the steps: reserveStatusMap caches reservation results by refId, and
 * the handler's statics hold the latest click's context, a pending button and weak list and
 * adapter references used to merge recommendations and an ad into the clicked row.
 */
package com.obtezo.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.market.net.data.AppInfoBto;
import com.market.net.request.IntelligentRecommendReq;
import com.market.net.response.GetIntelligentRecommendResp;
import com.market.net.response.SendFlumeBean;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.StatisticsReporter;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.beans.TrackNode;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener;
import com.obtezo.market.livebus.XEventBus;
import com.obtezo.market.network.GlobalRequestManager;
import com.obtezo.market.network.util.ReqUtil;
import com.obtezo.market.reserve.ReserveOperationManager;
import com.obtezo.market.setting.config.FlowInstallConfig;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.KeyboardUtils;
import com.obtezo.market.utils.ListUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import app.autoupdate.DownBaseInfo;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;
import displaymode.DisplayModeManager;
import bean.HomeListBean;
import helper.ButtonClickHelper;

/**
 * Holds only static helpers and one nested click handler, so callers use it without creating
 * instances; all shared state lives in static fields.
 */
public class AppDownloadUtil {

    /**
     * Caches reservation outcomes by refId: true when the last reserve result type was 2, false
     * for any other type stored. putReserveStatus writes it, getReserveStatus reads it,
     * clearReserveStatus empties it. refreshDownloadButton prefers this cache over the server
     * order status.
     */
    public static HashMap<Integer, Boolean> reserveStatusMap = new HashMap<>();

    /**
     * Returns true when AppUtils.isNetworkAvailable() reports a network, and the caller then
     * starts the download itself. Otherwise it returns false, and any continuation goes through
     * the callback chosen by DisplayModeManager.flowInstallConfig. With DownloadClickHandler as
     * the callback, the OFF setting reaches handleResumeDownload with processType 1 and the ON
     * setting with processType 0. A config value other than the three handled only returns false.
     */
    public static boolean checkNetworkAndDownload(Activity activity, View v, ButtonClickHelper.ContinueDownloadCallback continueDownloadCallback, String pkgName, long verCode) {
        if (!AppUtils.isNetworkAvailable()) {
            if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_HINT) {
                // The dialog receives the callback and the view so it can resume the same click
                // later; it is built even when the check below prevents showing it.
                Dialog clickHelper = new ButtonClickHelper(activity, continueDownloadCallback, v);
                // The dialog is shown only for a FragmentActivity that is still valid; in any
                // other case nothing continues the download.
                if (activity instanceof FragmentActivity && !AppUtils.isActivityInvalid(activity)) {
                    clickHelper.show();
                    // The soft keyboard is hidden once the dialog is up so it does not cover the
                    // prompt.
                    KeyboardUtils.hideSoftInput(activity);
                }
            } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF) {
                // Continues through the callback right away, with no prompt, before the broadcast
                // is sent.
                if (continueDownloadCallback != null) {
                    continueDownloadCallback.onDownloadDownload(v);
                }
                if (activity != null) {
                    // Broadcasts which package and version began downloading in this state;
                    // receivers read the "pkg_name" and "verCode" extras.
                    Intent intent = new Intent("com.obtezo.market.start.mobilenetwork.download");
                    intent.putExtra("pkg_name", pkgName);
                    intent.putExtra("verCode", verCode);
                    AppUtils.sendBroadcastSafely(activity, intent);
                }
            } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_ON) {
                // Same as the branch above, but it calls onContinueDownload instead of
                // onDownloadDownload, which changes the processType the handler passes on.
                if (continueDownloadCallback != null) {
                    continueDownloadCallback.onContinueDownload(v);
                }
                if (activity != null) {
                    Intent intent = new Intent("com.obtezo.market.start.mobilenetwork.download");
                    intent.putExtra("pkg_name", pkgName);
                    intent.putExtra("verCode", verCode);
                    AppUtils.sendBroadcastSafely(activity, intent);
                }
            }

            // False tells the caller not to start the download itself, whether a callback already
            // ran or the dialog is still waiting.
            return false;
        }

        return true;
    }

    /**
     * Forwards the pause only when the weak reference exists and its target has not been
     * collected; otherwise the click does nothing. The context and view are not read.
     */
    public static void pauseDownload(Context mContext, WeakReference<DownloadCallBackInterface> downloadCallbackInterface, View v, String packName, long versionCode) {
        if (downloadCallbackInterface != null) {
            if (downloadCallbackInterface.get() != null) {
                downloadCallbackInterface.get().downloadPause(packName, versionCode);
            }
        }
    }

    /**
     * [0]: 0 无下载任务, 1 下载中, 2 失败; [1]: 下载子状态; [2]: 安装状态
     */
    public static int[] getDownloadState(Context context, String pkgName, long verCode) {
        // Maps the task to the array documented above. downloadState 4 leaves slot 0 at 0 and sets
        // slot 2 to 1 for state 6 or 2 for state 7. downloadState 7 sets slot 0 to 2 and slot 1 to
        // 1 for state 4 or 2 for state 8. Any other downloadState sets slot 0 to 1, with slot 1 at
        // 1 for downloadState 2 and 3 for downloadState 0. Example: downloadState 2 gives {1, 1,
        // 0}, which refreshDownloadButton shows as paused.
        DownloadEventInfo downloadEventInfo = DownloadTaskManager.getDownloadInfo(context, pkgName, verCode);

        // With no task for this package and version, all three slots stay 0, which reads as "no
        // task, not installing".
        int[] downState = {0, 0, 0};

        if (downloadEventInfo != null) {
            if (downloadEventInfo.getDownloadState() == 4) {
                if (6 == downloadEventInfo.getState()) {
                    downState[2] = 1;
                } else if (7 == downloadEventInfo.getState()) {
                    downState[2] = 2;
                }
            } else if (downloadEventInfo.getDownloadState() == 7) {
                downState[0] = 2;
                if (4 == downloadEventInfo.getState()) {
                    downState[1] = 1;
                } else if (8 == downloadEventInfo.getState()) {
                    downState[1] = 2;
                }
            } else {
                // Every download state other than 4 and 7 counts as an active task, so a new state
                // value would show as downloading unless it is mapped here.
                downState[0] = 1;

                if (downloadEventInfo.getDownloadState() == 2) {
                    downState[1] = 1;
                } else if (downloadEventInfo.getDownloadState() == 0) {
                    downState[1] = 3;
                }
            }
        }

        return downState;
    }

    /**
     * The TextView must really be a DownLoadProgressButton, or the cast throws ClassCastException.
     * Each branch sets a visual state and a tag string, and DownloadClickHandler later reads that
     * tag, so both must be changed together. The order of checks is: mini-program items, then
     * reservable items, then task state.
     */
    public static void refreshDownloadButton(Context context, TextView downloadButton, AppInfoBto appInfoBto) {
        DownLoadProgressButton downloadButton1 = (DownLoadProgressButton) downloadButton;
        // Mini-program items return early, so neither install nor download state is consulted for
        // them.
        if (appInfoBto.isWxMiniProgram()) {
            downloadButton1.setStateFastPlay();
            downloadButton1.setTag("wxPlayNow");
            return;
        }
        // proType 8 only changes how setStateInitial draws the ready state.
        boolean isFullVideoAdPackage = (appInfoBto.getProType() == 8);
        String pkgName = appInfoBto.getPackageName();
        long verCode = appInfoBto.getVersionCode();
        boolean isInstalled = AppUtils.hasPackage(context, pkgName);
        // The button is enabled before a state is chosen, so a state that was disabled on an
        // earlier bind does not carry over.
        downloadButton1.setEnabled(true);
        // Reservation applies only to proType 7 items whose order status is 1 or 2; anything else
        // goes through the download state below.
        if (appInfoBto.getProType() == 7 && appInfoBto.getOrderInfo() != null && (appInfoBto.getOrderInfo().getStatus() == 1 || appInfoBto.getOrderInfo().getStatus() == 2)) {
            if (!isInstalled) {
                // A cached result from reserveStatusMap takes priority because it reflects reserve
                // clicks made in this process; null means no cache entry for this refId.
                Boolean isReserveSuccess = getReserveStatus(appInfoBto.getRefId());
                if (isReserveSuccess != null) {
                    if (isReserveSuccess) {
                        downloadButton1.setStateReserved();
                        downloadButton1.setTag("reserved");
                    } else {
                        downloadButton1.setStateReserve();
                        downloadButton1.setTag("reserve");
                    }
                } else {
                    // With no cached entry, the server status decides: 2 shows reserved and 1
                    // shows reserve.
                    if (appInfoBto.getOrderInfo().getStatus() == 2) {
                        downloadButton1.setStateReserved();
                        downloadButton1.setTag("reserved");
                    } else {
                        downloadButton1.setStateReserve();
                        downloadButton1.setTag("reserve");
                    }
                }
            } else {
                // An installed app shows open even while it is still reservable.
                downloadButton1.setStateOpen();
                downloadButton1.setTag("open");
            }
        } else {
            // This lookup supplies the progress values and the APK file check below;
            // getDownloadState makes its own lookup for the slots.
            DownloadEventInfo downloadEventInfo = DownloadTaskManager.getDownloadInfo(context, pkgName, verCode);
            int[] downState = getDownloadState(context, pkgName, verCode);
            // Slot 0 equal to 1 means an active task: slot 1 value 1 is paused, 3 is waiting, and
            // any other value shows live progress.
            if (downState[0] == 1) {
                if (downState[1] == 1) {
                    downloadButton1.showPaused(AppUtils.getDownloadProgress(downloadEventInfo));
                    downloadButton1.setTag("paused");
                } else if (downState[1] == 3) {
                    downloadButton1.setStateWaiting(AppUtils.getDownloadProgress(downloadEventInfo));
                    downloadButton1.setTag("waiting");
                } else {
                    downloadButton1.setStateProgress(AppUtils.getDownloadProgress(downloadEventInfo));
                    downloadButton1.setTag("downloading");
                }
            } else if (downState[0] == 0) {
                // Only slot 2 value 1 shows installing; value 2, or no task at all, falls through
                // to the installed or not-installed checks.
                if (downState[2] == 1) {
                    downloadButton1.setStateInstalling();
                    downloadButton1.setTag("installing");
                } else {
                    if (isInstalled) {
                        // isVersionAtLeast gets verCode as a string; when the installed version is
                        // at least verCode the app just opens, otherwise it counts as an update.
                        if (AppUtils.isVersionAtLeast(context, String.valueOf(verCode), pkgName)) {
                            downloadButton1.setStateOpen();
                            downloadButton1.setTag("open");
                        } else {
                            // An update whose APK is already on disk is offered for install and
                            // tagged "complete", which handleButtonClick treats as an already
                            // finished download.
                            if (downloadEventInfo != null && downloadEventInfo.getApkFile().exists()) {
                                downloadButton1.setStateInstall(false);
                                downloadButton1.setTag("complete");
                            } else {
                                // In BASIC_MODE an outdated installed app still shows open rather
                                // than offering the update.
                                if (DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE) {
                                    downloadButton1.setStateOpen();
                                    downloadButton1.setTag("open");
                                } else {
                                    downloadButton1.setStateInitial(true, isFullVideoAdPackage);
                                    downloadButton1.setTag("ready");
                                }
                            }
                        }
                    } else {
                        // For an app that is not installed, a task whose APK file exists shows
                        // install; a task without its file, or no task at all, shows the initial
                        // ready state.
                        if (downloadEventInfo != null) {
                            if (downloadEventInfo.getApkFile().exists()) {
                                downloadButton1.setStateInstall(false);
                                downloadButton1.setTag("complete");
                            } else {
                                downloadButton1.setStateInitial(false, isFullVideoAdPackage);
                                downloadButton1.setTag("ready");
                            }
                        } else {
                            downloadButton1.setStateInitial(false, isFullVideoAdPackage);
                            downloadButton1.setTag("ready");
                        }
                    }
                }
            } else if (downState[0] == 2) {
                // Slot 1 value 1 is a failed download and value 2 a failed check or install; any
                // other value leaves the button's earlier state and tag as they were.
                if (downState[1] == 1) {
                    downloadButton1.showFailed();
                    downloadButton1.setTag("downloadfail");
                } else if (downState[1] == 2) {
                    downloadButton1.setStateCheckFailed();
                    downloadButton1.setTag("installfail");
                }
            }
        }
    }

    /**
     * The downloadProgress string is either a state keyword or a numeric percentage. An installed
     * package shows open whatever the string says. Any exception is caught and ignored, including
     * a NumberFormatException from a string that is neither a keyword nor a number, so the button
     * can be left partly updated.
     */
    public static void updateAdButton(Context context, AdDownloadProgressButton downloadButton, String downloadProgress, String pkgName) {
        try {
            downloadButton.setEnabled(true);
            if (!TextUtils.isEmpty(pkgName) && AppUtils.hasPackage(context, pkgName)) {
                downloadButton.showOpen();
                downloadButton.setTag("open");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_open));
            } else if (TextUtils.equals(downloadProgress, "ready")) {
                downloadButton.showReady(false, false);
                downloadButton.setTag("ready");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_install));
            } else if (TextUtils.equals(downloadProgress, "paused")) {
                // Paused is drawn with -1.0F instead of a progress value.
                downloadButton.showPaused(-1.0F);
                downloadButton.setTag("paused");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_continue));
            } else if (TextUtils.equals(downloadProgress, "complete")) {
                downloadButton.showComplete(false);
                downloadButton.setTag("complete");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_install));
            } else if (TextUtils.equals(downloadProgress, "installing")) {
                downloadButton.showInstalling();
                downloadButton.setTag("installing");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_installing));
            } else if (TextUtils.equals(downloadProgress, "open")) {
                downloadButton.showOpen();
                downloadButton.setTag("open");
                downloadButton.setText(context.getResources().getString(R.string.zy_app_open));
            } else {
                // 更新进度
                downloadButton.showDownloading(Float.valueOf(downloadProgress));
                downloadButton.setTag("downloading");
                // The text is built from the parsed float, so "45" shows as "45.0%" and "45.5" as
                // "45.5%".
                downloadButton.setText(Float.valueOf(downloadProgress) + "%");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the map is empty or holds no entry for refId, and refreshDownloadButton
     * then falls back to the server order status.
     */
    @Nullable
    public static Boolean getReserveStatus(int refId) {
        if (!reserveStatusMap.isEmpty()) {
            return reserveStatusMap.get(refId);
        }
        return null;
    }

    /**
     * Empties the whole reservation cache, so every item falls back to its server status on the
     * next refresh.
     */
    public static void clearReserveStatus() {
        if (!reserveStatusMap.isEmpty()) {
            reserveStatusMap.clear();
        }
    }

    /**
     * Only reserveType 2 is stored as true; any other stored type, for example 1, is false and
     * shows as "reserve". onReserveResult never passes 0 or 3 here.
     */
    public static void putReserveStatus(int refId, int reserveType) {
        boolean isReserveSuccess = (reserveType == 2);
        reserveStatusMap.put(refId, isReserveSuccess);
    }

    /**
     * 主页下载Click事件
     */
    public static class DownloadClickHandler implements View.OnClickListener, ButtonClickHelper.ContinueDownloadCallback, OnTeenagerContinueDownloadListener {
        // 等待继续处理（青少年模式校验、流量提示）的按钮
        private static WeakReference<View> pendingView;
        /**
         * These statics copy the instance fields on each onClick, so notifyStartDownload and the
         * report calls use the values of the most recent click across all handler instances, not
         * necessarily those of this instance.
         */
        private static String lastBlockId;
        private static int lastBlockPosition;
        private static int lastBlockIndex;
        private static String lastFromPage;
        private static String lastReportPageName;
        private static String lastReportSource;
        /**
         * Set together by setRecyclerRefs and shared by every handler. They are weak, so the
         * getters can return null once the screen is gone, and every reader checks for that.
         */
        private static WeakReference<FragmentActivity> activityRef;
        private static WeakReference<List> listRef;
        private static WeakReference<BaseRecyclerAdapter> adapterRef;

        /**
         * Held strongly and used for task lookups, strings, dialogs and launches.
         */
        private FragmentActivity activity;

        /**
         * A weak reference, so a start or pause silently does nothing once the callback target is
         * collected.
         */
        private WeakReference<DownloadCallBackInterface> downloadCallbackInterface;

        private int sourceIndex;
        private long versionCode;
        private int refId;
        private long fileSize;
        /**
         * downloadPath starts empty and is set from Constants.DOWNLOAD_PATH at the top of every
         * handleButtonClick before it is checked.
         */
        private String md5 = "";
        private String downloadPath = "";
        private String downUrl = "";
        private String imgUrl;
        private String dlCallback;

        /**
         * These download fields are filled from dataItem in the constructor and overwritten from
         * boundItem by bindFromBoundItem just before each start.
         */
        private String packageName = "";
        private String appName = "";
        private String sourceModule = "";
        private String sceneName;
        private String pageName;
        private String trackData;
        private int pullJob;
        private List<TrackNode> trackingList;
        private String reportTag;
        private String installNotifyDesc;
        private String installNotifyImg;
        private String adClickUrl;

        private String blockId;
        private String trackUrl;

        /**
         * -1 until the constructor stores the item's position; onClick copies it into
         * lastBlockIndex.
         */
        private int position = -1;

        /**
         * Handed to AppUtils.handleTeenagerDownload when a start needs the teenager-mode check.
         */
        private TeenagerInputPasswordDialog teenagerDialog;

        /**
         * Called at the end of handleButtonClick for the pause, open and start paths, but not
         * after that method returns early.
         */
        public ChangeListener changeListener;

        /**
         * Set from dataItem on each onClick and set to null once notifyStartDownload hands a start
         * to the callback, so later code in the same flow sees no item after a start.
         */
        private Object boundItem;

        /**
         * The item this handler was built for; it does not change after construction.
         */
        private Object dataItem;

        // 绑定指定item，第一次进入界面会初始化，之后不会改变
        public DownloadClickHandler(FragmentActivity activity, Object item, WeakReference<DownloadCallBackInterface> downloadCallBackListener, String blockId, boolean isRecommendedRefresh, int itemIndex, int sourceIndex, int position, String trackUrl, String sceneName, String pageName, String trackData, int pullJob, String reportTag, String installNotifyDesc, String installNotifyImg, String adClickUrl) {
            this.dataItem = item;
            this.activity = activity;
            this.downloadCallbackInterface = downloadCallBackListener;
            this.blockId = blockId;
            this.sourceIndex = sourceIndex;
            this.position = position;
            this.trackUrl = trackUrl;
            this.sceneName = sceneName;
            this.pageName = pageName;
            this.trackData = trackData;
            this.pullJob = pullJob;
            this.reportTag = reportTag;
            this.installNotifyDesc = installNotifyDesc;
            this.installNotifyImg = installNotifyImg;
            this.adClickUrl = adClickUrl;
            // Copies the item's download fields right away so they exist before the first click;
            // the tracking fields keep the constructor arguments until bindFromBoundItem replaces
            // them.
            bindFromDataItem();
        }

        /**
         * Replaces the shared list, adapter and activity references for every handler; they must
         * be set before recommendation or ad results arrive, or those results are dropped. The
         * item and position arguments are not read.
         */
        public static void setRecyclerRefs(AppInfoBto appInfoBto, FragmentActivity activity, List mDataList, int position, BaseRecyclerAdapter mAdapter) {
            activityRef = new WeakReference<>(activity);
            listRef = new WeakReference<>(mDataList);
            adapterRef = new WeakReference<>(mAdapter);
        }

        /**
         * Clears the referent as well as the field, so a view still held elsewhere through this
         * reference is no longer reachable from it.
         */
        private static void clearPendingView() {
            WeakReference<View> reference = pendingView;
            if (reference != null) {
                reference.clear();
                pendingView = null;
            }
        }

        /**
         * Used when the ad request fails or yields nothing usable. It marks the row as having its
         * ad result. If the row already has recommended apps, it requests one more filler app and
         * appends it while the list has fewer than three, then redraws the row with the
         * "rec_update" payload.
         */
        private void fillRecommendList(int position) {
            List mDataList = getList();
            BaseRecyclerAdapter adapter = getAdapter();
            // The list, the index and the adapter may all be gone by the time this asynchronous
            // path runs, so each is checked before the HomeListBean casts.
            if ((mDataList == null) || (ListUtil.isIndexOutOfBounds(mDataList, position)) ||
                    mDataList.get(position) == null || adapter == null) {
                return;
            }

            ((HomeListBean) mDataList.get(position)).setAdResult(true);

            // 广告没返回数据，则检查接口是否返回了数据，如果有则填充对应的数据
            if (!((HomeListBean) mDataList.get(position)).hasRecommendApp()) {
                // Returns without a redraw; because adResult is already true, a later
                // convertRecommendData call aims for three apps.
                MarketLog.errorWithTag("AppOperatorUtils", "loadAd adResponseIsNull not hasRecommended");
                return;
            }

            if (ListUtil.isEmpty(((HomeListBean) mDataList.get(position)).getRecommendAppList())) {
                MarketLog.errorWithTag("AppOperatorUtils", "loadAd adResponseIsNull getRecommendedList isEmpty");
                return;
            }

            // Asks for exactly one app, based on the current recommendations and the row's current
            // page.
            List<AppInfoBto> lastAppInfoList = HomeSingleRecommendDdUtil.getRecommendDdAppList(activity, adapter, ((HomeListBean) mDataList.get(position)).getRecommendAppList(), null, ((HomeListBean) mDataList.get(position)).getCurrentPage(), 1, 0);
            if (!ListUtil.isEmpty(lastAppInfoList)) {
                MarketLog.errorWithTag("AppOperatorUtils", "loadAd adResponseIsNull hasRecommended lastAppInfoList.size = " + lastAppInfoList.size());
                // The extra app is appended only while the row holds fewer than three entries.
                if (((HomeListBean) mDataList.get(position)).getRecommendAppList().size() < 3) {
                    ((HomeListBean) mDataList.get(position)).getRecommendAppList().addAll(lastAppInfoList);
                }
            }
            MarketLog.errorWithTag("AppOperatorUtils", "loadAd adResponseIsNull hasRecommended notifyItemChanged recommendList.size = " + ((HomeListBean) mDataList.get(position)).getRecommendAppList().size());
            // The "rec_update" payload lets the adapter rebind only the recommendation part of the
            // row.
            adapter.notifyItemChanged(position, "rec_update");
        }

        /**
         * Builds the clicked row's recommendation list from the interface apps, filler apps and at
         * most one ad. needAddAppNum is the number of filler apps to request. Without an ad result
         * it is 2 minus the app count, so 1 app asks for 1. With an ad result and no usable ad it
         * is 3 minus the count, so 1 app asks for 2. With a usable ad it is 2 minus the count, and
         * the ad fills the third place. An empty app list asks for 2, 3 or 2 in these cases.
         */
        private void convertRecommendData(int clickPosition, List<AppInfoBto> appInfoList, String clientModuleName) {
            try {
                List mDataList = getList();
                BaseRecyclerAdapter adapter = getAdapter();
                if ((mDataList == null) || (ListUtil.isIndexOutOfBounds(mDataList, clickPosition)) ||
                        mDataList.get(clickPosition) == null || adapter == null) {
                    MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData return");
                    return;
                }

                // appListNum stays 0 for a null list, which is also how onRecommendFail and empty
                // responses arrive.
                int appListNum = 0;
                if (appInfoList != null) {
                    appListNum = appInfoList.size();
                    MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData appInfoList.size = " + appInfoList.size());
                }
                int needAddAppNum = 2;
                AppInfoBto adAppInfoBto = null;
                INativeAdResponse adResponse = ((HomeListBean) mDataList.get(clickPosition)).getAdResponse();
                boolean isAdResult = ((HomeListBean) mDataList.get(clickPosition)).isAdResult();
                if (isAdResult) {
                    needAddAppNum = 3;
                    if (adResponse == null) {
                        MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData adResponse isEmpty");

                        if (!ListUtil.isEmpty(appInfoList)) {
                            needAddAppNum = 3 - appListNum;
                        }
                    } else {
                        MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData adResponse isNotEmpty");
                        // 如果应用有重复，则不添加广告
                        if (HomeSingleRecommendDdUtil.isAdPkgNameDuplicate(adResponse, appInfoList)) {
                            if (!ListUtil.isEmpty(appInfoList)) {
                                needAddAppNum = 3 - appListNum;
                            }

                        } else {
                            if (!ListUtil.isEmpty(appInfoList)) {
                                needAddAppNum = 2 - appListNum;
                            } else {
                                needAddAppNum = 2;
                            }
                            // The ad is wrapped in an AppInfoBto with recommendType 1; the
                            // interface apps are given recommendType 0 in onRecommendSuccess.
                            adAppInfoBto = new AppInfoBto();
                            adAppInfoBto.setAdResponse(adResponse);
                            adAppInfoBto.setRecommendType(1);
                        }
                    }
                } else {
                    MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData isAdResult = false");
                    if (!ListUtil.isEmpty(appInfoList)) {
                        needAddAppNum = 2 - appListNum;
                    }
                }
                List<AppInfoBto> adAppInfoList;
                // A new list is built in both cases, so the caller's list is not modified by the
                // additions below.
                if (ListUtil.isEmpty(appInfoList) || appInfoList == null) {
                    adAppInfoList = new ArrayList<>();
                } else {
                    adAppInfoList = new ArrayList<>(appInfoList);
                }
                MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData needAddAppNum = " + needAddAppNum);
                // A zero or negative count, for example 3 apps against a target of 2, requests no
                // filler apps.
                if (needAddAppNum > 0) {
                    List<AppInfoBto> lastAppInfoList = HomeSingleRecommendDdUtil.getRecommendDdAppList(activity, adapter, adAppInfoList, null, ((HomeListBean) mDataList.get(clickPosition)).getCurrentPage(), needAddAppNum, 0);
                    if (lastAppInfoList != null) {
                        MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData lastAppInfoList.size = " + lastAppInfoList.size());
                    }
                    if (lastAppInfoList != null && !ListUtil.isEmpty(lastAppInfoList)) {
                        adAppInfoList.addAll(lastAppInfoList);
                    }
                }
                // The ad, when kept, goes after the interface and filler apps.
                if (adAppInfoBto != null) {
                    adAppInfoList.add(adAppInfoBto);
                }
                // Only one row may show recommendations: the clicked row gets the new list and
                // title, and every other row that had recommendations is cleared of its list, flag
                // and ad and redrawn.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (i == clickPosition) {
                        MarketLog.errorWithTag("AppOperatorUtils", "adAppInfoList.size = " + adAppInfoList.size());
                        ((HomeListBean) mDataList.get(clickPosition)).setRecommendTitle(clientModuleName);
                        ((HomeListBean) mDataList.get(clickPosition)).setRecommendAppList(adAppInfoList);
                        ((HomeListBean) mDataList.get(clickPosition)).setHasRecommendApp(true);
                    } else {
                        if (((HomeListBean) mDataList.get(i)).hasRecommendApp()) {
                            ((HomeListBean) mDataList.get(i)).setRecommendAppList(null);
                            ((HomeListBean) mDataList.get(i)).setHasRecommendApp(false);
                            ((HomeListBean) mDataList.get(i)).setAdResult(false);
                            ((HomeListBean) mDataList.get(i)).setAdResponse(null);
                            adapter.notifyItemChanged(i, "rec_update");
                        }
                    }
                }

                // The clicked row is redrawn here only once the ad side has reported; otherwise
                // the ad callbacks in loadAdRecommend or fillRecommendList decide when it is
                // redrawn.
                if (((HomeListBean) mDataList.get(clickPosition)).isAdResult()) {
                    MarketLog.infoWithTag("AppOperatorUtils", "convertRecommendData notifyItemChanged");
                    adapter.notifyItemChanged(clickPosition, "rec_update");
                }
            } catch (Exception e) {
                // Any failure, such as a list item that is not a HomeListBean, is logged with its
                // full stack trace, and the row is left as it was.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                MarketLog.errorWithTag("AppOperatorUtils", "convertRecommendData exception " + sw.toString());
            }
        }

        /**
         * Refreshes the download and tracking fields from boundItem so the start uses the item's
         * current values. Items with adType 1002 are not started here. processType is 0 for a
         * normal start and for the ON flow setting, and 1 when reached through onDownloadDownload.
         */
        private void handleResumeDownload(View v, int processType) {
            bindFromBoundItem();

            if (boundItem instanceof AppInfoBto) {
                if (((AppInfoBto) boundItem).getAdType() != 1002) {
                    notifyStartDownload(v, processType);
                }

                try {
                    DownLoadProgressButton mDownloadButton = (DownLoadProgressButton) v;
                    // A resume is reported only when the button's own download state is 4. A view
                    // that is not a DownLoadProgressButton throws inside the try and skips the
                    // report.
                    if (mDownloadButton != null && mDownloadButton.getDownLoadState() == 4) {
                        UnifyReportManager.Companion.get().reportApp("downloadResume", lastReportPageName,
                                trackData, AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);
                    }
                } catch (Exception e) {

                }

            }
        }

        /**
         * Dispatches on the button's tag: mini-program launch, reserve, pause, open, or the start
         * path. The start path checks network, storage path and teenager mode, and stores the view
         * in pendingView so dialogs can resume the same click later.
         */
        private void handleButtonClick(View v) {
            this.downloadPath = Constants.DOWNLOAD_PATH;

            String buttonTag = null;
            try {
                // A view with no tag throws a NullPointerException that is caught, leaving
                // buttonTag null; a null tag matches no case and takes the start path.
                buttonTag = v.getTag().toString();
                MarketLog.errorWithTag("AppOperatorUtils", "Click Button Tag>>>>>" + buttonTag);
            } catch (NullPointerException npe) {

            }

            HashMap<String, String> hashMap = new HashMap<>();

            if (boundItem instanceof AppInfoBto) {
                boolean isInReserve = false;
                DownloadEventInfo downloadObj = DownloadTaskManager.getDownloadInfo(activity, ((AppInfoBto) boundItem).getPackageName(), ((AppInfoBto) boundItem).getVersionCode());

                //队列中才算，下载暂停和安装失败需要下载
                isInReserve = ("downloading".equals(buttonTag) || "waiting".equals(buttonTag)) && downloadObj == null;
                // A "downloading" or "waiting" tag with no matching task is stale, so the click is
                // treated as ready and starts a download instead of pausing.
                if (isInReserve) {
                    buttonTag = "ready";
                }

                hashMap.put("app_name", ((AppInfoBto) boundItem).getName());
                hashMap.put("p_name", ((AppInfoBto) boundItem).getPackageName());
                hashMap.put("app_type", ((AppInfoBto) boundItem).getAdType() == 1005 ? activity.getString(R.string.yyb_app) : activity.getString(R.string.market_app));
                hashMap.put("app_totalSize", String.valueOf(((AppInfoBto) boundItem).getFileSize()));

                if (!hashMap.isEmpty()) {
                    // A mini-program click reports "clickButton" only when the launch succeeds,
                    // and returns either way without going through network checks.
                    if ("wxPlayNow".equals(buttonTag)) {
                        boolean isSuccess = AppUtils.launchWxMiniProgram(activity, ((AppInfoBto) boundItem).getWxUserName(), ((AppInfoBto) boundItem).getDownUrl(), ((AppInfoBto) boundItem).getWxExtData());
                        if (isSuccess) {
                            //上报微信随玩
                            UnifyReportManager.Companion.get().reportTheoretical("clickButton", lastReportPageName, trackData, -1);
                        }
                        return;
                    } else if ("reserve".equals(buttonTag) || "reserved".equals(buttonTag)) {
                        doReserve((AppInfoBto) boundItem, buttonTag);
                        return;
                    } else if ("ready".equals(buttonTag)) {
                        // For items reached from the page-assembly deeplink, a "click_download"
                        // event is sent, and the click then continues into the start path below.
                        if (!TextUtils.isEmpty(lastFromPage)) {
                            if (lastFromPage.contains("from_pageassembly_app")) {
                                List<SendFlumeBean> sendFlumeBeanList = new ArrayList<>();
                                SendFlumeBean sendFlumeBean = new SendFlumeBean();
                                sendFlumeBean.setApkName(((AppInfoBto) boundItem).getName());
                                sendFlumeBean.setApkPackName(((AppInfoBto) boundItem).getPackageName());
                                sendFlumeBean.setApkV(String.valueOf(((AppInfoBto) boundItem).getVersionCode()));
                                sendFlumeBean.setFromPage("deeplink_open_pageassembly");
                                sendFlumeBean.setYyb(((AppInfoBto) boundItem).getAdType() == 1005);
                                sendFlumeBean.setReportType("click_download");
                                sendFlumeBeanList.add(sendFlumeBean);
                                StatisticsReporter.getInstance(activity).sendM1Report(sendFlumeBeanList, "deeplink_report");
                            }
                        }
                    }
                }
            }

            boolean isDownloadComplete = false;

            // Reached only with a task still queued, because a stale tag was rewritten to "ready"
            // above.
            if ("downloading".equals(buttonTag) || "waiting".equals(buttonTag)) {
                //  在下载队列中,那么就是暂停下载.
                pauseDownload(activity, downloadCallbackInterface, v, packageName, versionCode);

                UnifyReportManager.Companion.get().reportApp("downloadPause", lastReportPageName,
                        trackData, AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);
            } else if ("installing".equals(buttonTag)) {
                // 正在安装,返回吧!!
                return;
            } else if ("open".equals(buttonTag)) {
                if (boundItem instanceof AppInfoBto) {
                    // For these items the app's own deeplink is tried first, then a plain launch
                    // by package name. Both the deeplink result and "open" are reported, so such
                    // items produce two events.
                    if (((AppInfoBto) boundItem).isLaHuoApp()) {
                        boolean supportSuccess = AppUtils.openDeepLink(((AppInfoBto) boundItem).getAdClickUrl(), activity);
                        if (!supportSuccess) {
                            AppUtils.launchApp(activity, packageName);
                        }
                        //上报落地页直达成功或者失败
                        UnifyReportManager.Companion.get().reportApp(supportSuccess ? "dpLiveSuccess" : "dpLiveFail", lastReportPageName, trackData,
                                AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);
                    } else {
                        AppUtils.launchApp(activity, packageName);
                    }
                    //上报统计。
                    UnifyReportManager.Companion.get().reportApp("open", lastReportPageName, trackData,
                            AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);

                    // Sends the page-assembly event for opening, matching the "click_download"
                    // event sent from the ready path.
                    if (!TextUtils.isEmpty(lastFromPage)) {
                        if (lastFromPage.contains("from_pageassembly_app")) {
                            List<SendFlumeBean> sendFlumeBeanList = new ArrayList<>();
                            SendFlumeBean sendFlumeBean = new SendFlumeBean();
                            sendFlumeBean.setApkName(((AppInfoBto) boundItem).getName());
                            sendFlumeBean.setApkPackName(((AppInfoBto) boundItem).getPackageName());
                            sendFlumeBean.setApkV(String.valueOf(((AppInfoBto) boundItem).getVersionCode()));
                            sendFlumeBean.setFromPage("deeplink_open_pageassembly");
                            sendFlumeBean.setYyb(((AppInfoBto) boundItem).getAdType() == 1005);
                            sendFlumeBean.setReportType("open_app");
                            sendFlumeBeanList.add(sendFlumeBean);
                            StatisticsReporter.getInstance(activity).sendM1Report(sendFlumeBeanList, "deeplink_report");
                        }
                    }
                }
            } else {
                // A "complete" click counts as finished only if the task still exists and its APK
                // file is on disk; that path skips both network checks below.
                if ("complete".equals(buttonTag)) {
                    DownBaseInfo lastDownInfo = DownloadTaskManager.getDownloadInfo(activity, ((AppInfoBto) boundItem).getPackageName(), ((AppInfoBto) boundItem).getVersionCode());
                    isDownloadComplete = lastDownInfo != null && lastDownInfo.getApkFile().exists();
                } else {
                    // A network type of -1 stops every non-complete start with a toast, before
                    // checkNetworkAndDownload is reached.
                    if (AppUtils.getNetworkType(activity) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error);
                        return;
                    }
                }

                // An empty download path stops the start with a toast.
                if (TextUtils.isEmpty(downloadPath)) {
                    ToastUtil.showToast(R.string.download_error_not_find_sd_card);
                    return;
                }
                // This reads the view's own tag, not buttonTag, so a stale tag rewritten to
                // "ready" above skips the teenager check and the first-click report.
                if ((boundItem instanceof AppInfoBto) && ("ready".equals(v.getTag()) || "downloadfail".equals(v.getTag()) || "installfail".equals(v.getTag()))) {
                    AppUtils.isTeenagerModeEnabled();
                    // An invalid or missing activity ends the click here, before any dialog can be
                    // shown.
                    if (AppUtils.isActivityInvalid(activity instanceof FragmentActivity ? (FragmentActivity) activity : null))
                        return;
                    // "clickButton" is reported only when no task exists for this package and
                    // version, so resuming a paused or failed task is not counted as a new click.
                    if (DownloadTaskManager.getDownloadInfo(activity, ((AppInfoBto) boundItem).getPackageName(), ((AppInfoBto) boundItem).getVersionCode()) == null) {
                        MarketLog.errorWithTag("market_target", ((AppInfoBto) boundItem).getName() + "  Click Start Download");
                        //上报统计下载，第一次下载才算作点击下载
                        UnifyReportManager.Companion.get().reportApp("clickButton", lastReportPageName, trackData,
                                AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);

                        OtherReportUtil.INSTANCE.reportClickButton(activity, ((AppInfoBto) boundItem).getAdType(), trackData, null, lastReportPageName);
                    }

                    // A result of 1 means the teenager check took over the click. The view is kept
                    // so onTeenagerContinueDownload or retryAfterTeenagerCheck can re-run
                    // handleButtonClick on it later.
                    if (1 == AppUtils.handleTeenagerDownload(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, teenagerDialog, DownloadClickHandler.this, !((AppInfoBto) boundItem).isTeenagerCheck(), appName, packageName, versionCode, AppUtils.buildAndCacheTrackData(packageName, versionCode, appName, blockId, trackData, trackUrl, lastReportPageName), false)) {
                        setPendingView(v);
                        return;
                    }
                }
                // The view is stored before the network check so the dialog and the callbacks can
                // find the same button again.
                setPendingView(v);
                // A finished download resumes with processType 0 and no network check, since only
                // installation remains.
                if (isDownloadComplete) {
                    // 是否是下载完成
                    handleResumeDownload(v, 0);
                } else {
                    // This is the view just stored, unless it has already been collected, in which
                    // case the clicked view is used.
                    View mViewForPermission = getPendingView();
                    boolean networkContinue = checkNetworkAndDownload(activity, mViewForPermission != null ? mViewForPermission : v, DownloadClickHandler.this, packageName, versionCode);
                    // Only on true does this method start the download; on false the network
                    // dialog or the flow-setting callbacks continue it.
                    if (networkContinue) {
                        MarketLog.infoWithTag("AppOperatorUtils", "doClickInstallButton TAG = " + v.getTag() + " lastFromPage = " + lastFromPage);
                        postSearchResult();
                        handleResumeDownload(v, 0);
                    }
                }
            }
            // Runs after the pause, open and start paths, including a start that
            // checkNetworkAndDownload left waiting, but not after any early return.
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }

        /**
         * Hands every bound field to the callback, using the shared last* statics from the most
         * recent click. trackingList goes through Gson, so a null list is sent as the string
         * "null". boundItem is then set to null, so a second start needs a new onClick first.
         */
        private void notifyStartDownload(View v, int processType) {
            if (boundItem instanceof AppInfoBto) {
                if (downloadCallbackInterface != null && downloadCallbackInterface.get() != null) {
                    DownloadCallBackInterface callBackInterface = downloadCallbackInterface.get();
                    callBackInterface.startDownloadApp(packageName, appName, sourceModule, md5, downUrl, lastBlockId,
                            versionCode, refId, fileSize, dlCallback,
                            boundItem instanceof AppInfoBto ? ((AppInfoBto) boundItem).getAdType() : 0, imgUrl,
                            processType, lastBlockPosition, lastBlockIndex, trackUrl, lastFromPage, lastReportPageName,
                            trackData, Constants.saveDeeplinkSelfPkgName, pullJob, lastReportSource,
                            new Gson().toJson(trackingList), installNotifyDesc, installNotifyImg, adClickUrl);
                    boundItem = null;
                }
            }
            // The button is switched to the pause text and a "downloading" tag even when no
            // callback was available to start anything.
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setText(R.string.zy_download_pause);
                textView.setTag("downloading");
            }
        }

        /**
         * Returns null when no view is pending or the view has been collected.
         */
        private static View getPendingView() {
            WeakReference<View> reference = pendingView;
            return reference == null ? null : reference.get();
        }

        /**
         * Returns null before setRecyclerRefs is called or after the activity is collected.
         */
        private static FragmentActivity getActivity() {
            WeakReference<FragmentActivity> reference = activityRef;
            return reference == null ? null : reference.get();
        }

        /**
         * Returns null before setRecyclerRefs is called or after the adapter is collected.
         */
        private static BaseRecyclerAdapter getAdapter() {
            WeakReference<BaseRecyclerAdapter> reference = adapterRef;
            return reference == null ? null : reference.get();
        }

        /**
         * Returns null before setRecyclerRefs is called or after the list is collected.
         */
        private static List getList() {
            WeakReference<List> reference = listRef;
            return reference == null ? null : reference.get();
        }

        /**
         * Acts only for clicks whose scene was "SearchAssociate" and while boundItem is still set;
         * it posts that item so the search result screen can open for it. Any exception is logged
         * and ignored.
         */
        private void postSearchResult() {
            try {
                if (((AppInfoBto) boundItem == null) || !TextUtils.equals(lastFromPage, "SearchAssociate")) {
                    return;
                }
                XEventBus.INSTANCE.post("intent_search_result_from_pre_search", (AppInfoBto) boundItem);
            } catch (Exception e) {
                MarketLog.infoWithTag("AppOperatorUtils", "intentSearchResult: Exception = " + e.getMessage());
            }
        }

        /**
         * Kotlin callback for a successful recommend request; the Unit return value is not used,
         * so null is returned. It keeps at most two apps from the response and passes them to
         * convertRecommendData. mDataList is the list captured when the request was made, while
         * convertRecommendData fetches the list again.
         */
        private Unit onRecommendSuccess(int clickPosition, List mDataList, GetIntelligentRecommendResp resp) {
            MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success");

            try {
                FragmentActivity mActivity = getActivity();
                // Results that arrive after the activity is invalid or gone, or after the adapter
                // has been collected, are dropped.
                if (AppUtils.isActivityInvalid(mActivity)) return null;

                if (mActivity == null) {
                    return null;
                }
                BaseRecyclerAdapter adapter = getAdapter();
                if (adapter == null) {
                    return null;
                }

                // An empty response still rebuilds the row, which is then filled only with filler
                // apps and any ad.
                if (ListUtil.isEmpty(resp.getAppList())) {
                    MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success getAppList isEmpty");
                    convertRecommendData(clickPosition, null, resp.getClientModuleName());
                    return null;
                }
                MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success appList.size " + resp.getAppList().size());
                List<AppInfoBto> appInfoList = new ArrayList<>();
                List<String> packageNameList = new ArrayList<>();
                int needAddAppNum = 2;
                if (!ListUtil.isEmpty(resp.getAppList())) {
                    for (int i = 0; i < resp.getAppList().size(); i++) {
                        AppInfoBto appInfoBto = (AppInfoBto) resp.getAppList().get(i);
                        if (appInfoBto != null) {
                            // Apps with a gift value above 0 count as ads and are exempt from the
                            // duplicate and install filters below.
                            boolean isAd = appInfoBto.getGift() > 0;
                            //已经安装的普通APP不推荐，拉活包可以重复推荐活跃，已经安装的拉活包不推荐。
                            boolean isSamePackageName1 = !isAd && (packageNameList.contains(appInfoBto.getPackageName())
                                    || AppUtils.isPackageInstalled(activity, appInfoBto) && !appInfoBto.isLaHuoApp()
                                    || !AppUtils.isPackageInstalled(activity, appInfoBto) && appInfoBto.isLaHuoApp() && appInfoBto.getAdType() != 3003);
                            if (isSamePackageName1) {
                                MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success isSamePackageName1 = " + appInfoBto.getName());
                                continue;
                            }

                            // Apps already shown on the row's current page are skipped, ads
                            // included.
                            boolean isSamePackageName2 = mDataList.get(clickPosition) != null && HomeSingleRecommendDdUtil.isSamePackageName(adapter, appInfoBto.getPackageName(), ((HomeListBean) mDataList.get(clickPosition)).getCurrentPage());
                            if (isSamePackageName2) {
                                MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success isSamePackageName2 = " + appInfoBto.getName());
                                continue;
                            }
                            // The limit is checked after the filters, so it only stops the loop at
                            // the third app that passes them. Example: [A installed and not a
                            // pull-alive app, B, C, D] skips A, adds B and C, and breaks at D.
                            if (needAddAppNum < 1) {
                                break;
                            }
                            MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success addApp = " + appInfoBto.getName());
                            needAddAppNum--;
                            packageNameList.add(appInfoBto.getPackageName());
                            appInfoBto.setRecommendType(0);
                            appInfoList.add(appInfoBto);
                        }
                    }
                }
                MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success appInfoList.size = " + appInfoList.size());
                convertRecommendData(clickPosition, appInfoList, resp.getClientModuleName());
            } catch (Exception e) {
                MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp success Exception = " + e.getMessage());
            }
            return null;
        }

        /**
         * On failure the row is still rebuilt, with no interface apps and a fixed default title.
         */
        private Unit onRecommendFail(int clickPosition, Integer errorCode, String errorMessage) {
            MarketLog.errorWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp Fail>>>>>errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            convertRecommendData(clickPosition, null, "大家还下载了");
            return null;
        }

        /**
         * Types 0 and 3 only show a failure or timeout toast. Any other type is written into the
         * item's order status and the cache, and a refresh event is posted with the refId.
         * Example: type 2 sets status 2 and caches true, so the next refresh shows reserved; it
         * also reports "reserveSuccess" and shows a toast.
         */
        private void onReserveResult(AppInfoBto appInfoBto, int reserveType) {
            if ((reserveType == 0) || (reserveType == 3)) {
                int strId = (reserveType == 0) ? R.string.zy_subscribe_fail : R.string.zy_subscribe_timeout;
                ToastUtil.showToast(strId, 1);
            } else {
                appInfoBto.getOrderInfo().setStatus(reserveType);
                putReserveStatus(appInfoBto.getRefId(), reserveType);
                if (reserveType == 2) {
                    //订阅成功埋点
                    UnifyReportManager.Companion.get().reportApp("reserveSuccess", lastReportPageName, trackData, AppUtils.isInstalledVersionOlder(activity, packageName, versionCode) ? 1 : 0, "", -1, null, lastReportSource);
                    ToastUtil.showToast(R.string.zy_subscribe_tip_content, 1);
                }
                XEventBus.INSTANCE.post("refresh_list_reserve_status", appInfoBto.getRefId());
            }
        }

        private void loadAdRecommend(int position, int sourceIndex, String pkgName, String traceId) {
            String adId = "e68f05ed31";
            // Ads are requested only when Constants.IS_ADADROIINIT is set; otherwise the else
            // branch below marks the row as having its ad result with no ad.
            if (Constants.IS_ADADROIINIT && !TextUtils.isEmpty(adId)) {
                try {
                    UnifyReportUtil unifyReportUtil = UnifyReportUtil.INSTANCE;
                    // The scene string is built in three steps from the page, the clicked package
                    // and the module, and the same scene is used for loading and for every ad
                    // report.
                    String scene2 = unifyReportUtil.getRecAdScene(pageName);
                    String pkgScene = unifyReportUtil.getPkgScene(scene2, null, -1, pkgName);
                    String scene = unifyReportUtil.getModuleScene(pkgScene, "大家还下载了", "101AWZ001", -1, null);
                    MarketLog.infoWithTag("AppOperatorUtils", "loadAd scene2 = " + scene);
                    AdManager.loadNativeAd(activity, adId, null, scene, new AdManager.OnNativeAdRequestListener() {
                        @Override
                        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, INativeAdLoader iNativeAdLoader) {
                            // An empty list returns without touching the row, so its adResult flag
                            // stays as it was.
                            if (ListUtil.isEmpty(list)) {
                                return;
                            }
                            List mDataList = getList();
                            BaseRecyclerAdapter adapter = getAdapter();
                            // The row is checked again because the list or adapter may have
                            // changed or been collected while the ad loaded.
                            if ((mDataList == null) || (ListUtil.isIndexOutOfBounds(mDataList, position)) ||
                                    mDataList.get(position) == null || adapter == null) {
                                return;
                            }

                            try {
                                MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded adList size = " + list.size());

                                List<INativeAdResponse> resultAdList = new ArrayList<>();
                                List<String> pkgNameList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    INativeAdResponse adResponse = list.get(i);
                                    if (adResponse != null) {
                                        // Every non-null ad is reported as a result before any
                                        // filtering.
                                        UnifyReportManager.Companion.get().reportAd("resultAd", null,
                                                adResponse.getAdId(), adResponse.getPackageName(),
                                                adResponse.getPrice(), null,
                                                adResponse.getTraceId(), adResponse.getAdUniqueId(),
                                                adResponse.getAdSourceId(), scene, adResponse.getAdCodeId());
                                        // Ads are dropped for an empty package, a package already
                                        // accepted from this batch, or an empty or non-positive
                                        // price. A price that is not a number throws, and the
                                        // catch below then discards the whole batch.
                                        if (TextUtils.isEmpty(adResponse.getPackageName())) {
                                            MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded pkgName isEmpty");
                                        } else if (pkgNameList.contains(adResponse.getPackageName())) {
                                            // 如果包名重复，则不添加广告
                                            MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded pkgName is repeat, ignore this ad");
                                        } else if (TextUtils.isEmpty(adResponse.getPrice()) || Double.parseDouble(adResponse.getPrice()) <= 0D) {
                                            MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded price isEmpty");
                                        } else {
                                            // 模板广告在下载类判断之前先渲染
                                            if (adResponse.isExpressAd()) {
                                                // Template ads are rendered before their type is
                                                // checked.
                                                adResponse.render();
                                            }
                                            int type = AdManager.getFenvezoType(adResponse);
                                            // Only types 1 and 2 are handled as download ads; they
                                            // must also pass the download-ad check and must not
                                            // repeat a package already shown in this row or on the
                                            // source page.
                                            if (type == 1 || type == 2) {
                                                // 是下载类广告
                                                if (!AdManager.INSTANCE.isDownloadAdAndReport(adResponse, scene)) {
                                                    MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded not downloadAd");
                                                } else if (((HomeListBean) mDataList.get(position)).hasRecommendApp() && HomeSingleRecommendDdUtil.isSamePackageNameWithDdList(adResponse.getPackageName(), ((HomeListBean) mDataList.get(position)).getRecommendAppList())) {
                                                    MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded isSamePackageNameWithRecList = " + adResponse.getPackageName());
                                                } else if (HomeSingleRecommendDdUtil.isSamePackageName(adapter, adResponse.getPackageName(), sourceIndex)) {
                                                    MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded isSamePackageName = " + adResponse.getPackageName());
                                                } else {
                                                    resultAdList.add(adResponse);
                                                    pkgNameList.add(adResponse.getPackageName());
                                                }
                                            } else {
                                                MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded type = " + type);
                                            }
                                        }
                                    }
                                }
                                // With no usable ad, the row falls back to filler apps.
                                if (ListUtil.isEmpty(resultAdList)) {
                                    MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded resultAdList isEmpty");
                                    fillRecommendList(position);
                                    return;
                                }

                                MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded resultAdList size = " + resultAdList.size());
                                for (int i = 0; i < resultAdList.size(); i++) {
                                    INativeAdResponse adResponse = resultAdList.get(i);
                                    MarketLog.infoWithTag("AppOperatorUtils", "loadAd onAdLoaded resultAdList pkgName = " + adResponse.getPackageName() + " price = " + adResponse.getPrice());
                                }

                                // 对广告按照出价进行倒序排序
                                resultAdList.sort(Comparator.comparingDouble((INativeAdResponse info) -> Double.parseDouble(info.getPrice())).reversed());

                                // After the descending price sort, the first entry has the highest
                                // bid. Example: prices "1.5", "3.0" and "0.8" select the 3.0 ad.
                                INativeAdResponse adResponse = resultAdList.get(0);

                                // 接口是否已经请求获得了，如果还有位置留，那么就把广告添加到列表,否则进行更新
                                if (((HomeListBean) mDataList.get(position)).hasRecommendApp() && !ListUtil.isEmpty(((HomeListBean) mDataList.get(position)).getRecommendAppList()) && ((HomeListBean) mDataList.get(position)).getRecommendAppList().size() < 3) {
                                    MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded hasRecommended adResponse not isEmpty");
                                    AppInfoBto appInfoBto = new AppInfoBto();
                                    appInfoBto.setAdResponse(adResponse);
                                    appInfoBto.setRecommendType(1);
                                    ((HomeListBean) mDataList.get(position)).getRecommendAppList().add(appInfoBto);
                                    adapter.notifyItemChanged(position, "rec_update");
                                } else {
                                    MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded not hasRecommended adResponse success");
                                    ((HomeListBean) mDataList.get(position)).setAdResponse(adResponse);
                                }
                                ((HomeListBean) mDataList.get(position)).setAdResult(true);
                            } catch (Exception e) {
                                MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdLoaded Exception  = " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailed(@Nullable String errorMsg) {
                            // A failed ad request also falls back to filler apps.
                            MarketLog.errorWithTag("AppOperatorUtils", "loadAd onAdFailed, ad id = " + adId + ", errorMsg=" + errorMsg);
                            fillRecommendList(position);
                        }
                    }, traceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without ads the row still gets adResult true, so convertRecommendData aims for
                // three apps instead of two.
                MarketLog.infoWithTag("AppOperatorUtils", "loadAd adId is null or empty");
                List mDataList = getList();
                BaseRecyclerAdapter adapter = getAdapter();
                if ((mDataList == null) || (ListUtil.isIndexOutOfBounds(mDataList, position)) ||
                        mDataList.get(position) == null || adapter == null) {
                    return;
                }
                ((HomeListBean) mDataList.get(position)).setAdResult(true);
            }
        }

        /**
         * Operation 11 is sent for the "reserve" tag and 12 for any other tag; the result comes
         * back through onReserveResult.
         */
        private void doReserve(AppInfoBto appInfoBto, String tag) {
            if (this.activity == null) {
                MarketLog.errorWithTag("AppOperatorUtils", "Reserve>>>>>context is null");
                return;
            }
            if (appInfoBto.getOrderInfo() == null) {
                MarketLog.errorWithTag("AppOperatorUtils", "Reserve>>>>>reserve data is null");
                return;
            }
            ReserveOperationManager.Companion.get().reserveOperation(TextUtils.equals(tag, "reserve") ? 11 : 12, null, activity,
                    appInfoBto.getRefId(), (reserveType) -> onReserveResult(appInfoBto, reserveType));
        }

        /**
         * Copies only the download fields; the tracking fields keep their constructor values.
         */
        private void bindFromDataItem() {
            // 绑定数据
            if (dataItem instanceof AppInfoBto) {
                AppInfoBto appInfoBto = (AppInfoBto) dataItem;
                md5 = appInfoBto.getMd5();
                refId = appInfoBto.getRefId();
                appInfoBto.getCornerMarkInfo();
                fileSize = appInfoBto.getFileSize();
                packageName = appInfoBto.getPackageName();
                versionCode = appInfoBto.getVersionCode();
                appName = appInfoBto.getName();
                downUrl = appInfoBto.getDownUrl();
                dlCallback = appInfoBto.getDl_calback();
                imgUrl = appInfoBto.getImgUrl();
            }
        }

        /**
         * Also copies the tracking, pull-job and install-notification fields, which replace the
         * values given to the constructor.
         */
        private void bindFromBoundItem() {
            if (boundItem instanceof AppInfoBto) {
                AppInfoBto appInfoBto = (AppInfoBto) boundItem;
                md5 = appInfoBto.getMd5();
                refId = appInfoBto.getRefId();
                appInfoBto.getCornerMarkInfo();
                fileSize = appInfoBto.getFileSize();
                packageName = appInfoBto.getPackageName();
                versionCode = appInfoBto.getVersionCode();
                appName = appInfoBto.getName();
                downUrl = appInfoBto.getDownUrl();
                dlCallback = appInfoBto.getDl_calback();
                imgUrl = appInfoBto.getImgUrl();

                trackUrl = appInfoBto.getTrackUrl();
                trackData = appInfoBto.getTrackData();
                pullJob = appInfoBto.getIsPullJob();

                trackingList = appInfoBto.getTrackingList();
                installNotifyDesc = appInfoBto.getInstallNotifyDesc();
                installNotifyImg = appInfoBto.getInstallNotifyImg();
                adClickUrl = appInfoBto.getAdClickUrl();
            }
        }

        /**
         * pendingView is static, so a newer pending click from any handler replaces an older one.
         */
        private static void setPendingView(View v) {
            clearPendingView();
            if (v != null) {
                pendingView = new WeakReference<>(v);
            }
        }

        /**
         * Re-runs the pending click. It marks the item as teenager-checked only when verification
         * has passed, then clears pendingView, including any pending view that handleButtonClick
         * just set.
         */
        public void retryAfterTeenagerCheck() {
            View v = getPendingView();
            if (v != null) {
                if (boundItem instanceof AppInfoBto && AppUtils.isTeenagerVerified()) {
                    ((AppInfoBto) boundItem).setTeenagerCheck(true);
                }
                handleButtonClick(v);
                clearPendingView();
            }
        }

        /**
         * Asks for one-key recommendations for the clicked row and loads an ad for it at the same
         * time; both results meet in convertRecommendData and the ad callbacks. Nothing is
         * requested in teenager or care mode, for any other block id, for an invalid row, or for a
         * row that already shows recommendations.
         */
        public void requestOneKeyRecommend(View v) {
            MarketLog.infoWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp..");
            if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                return;
            }
            if (!TextUtils.equals(lastBlockId, "102AWN1")) {
                MarketLog.infoWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp lastBlockId = " + lastBlockId);
                return;
            }
            // The position is read from the view's tag; onClick calls this method only when that
            // tag is set.
            final int clickPosition = (Integer) v.getTag(R.id.zy_click_position);
            List mDataList = getList();
            if ((mDataList == null) || (ListUtil.isIndexOutOfBounds(mDataList, clickPosition)) ||
                    mDataList.get(clickPosition) == null) {
                MarketLog.infoWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp mDataList isEmpty");
                return;
            }

            if (clickPosition >= mDataList.size() || ((HomeListBean) mDataList.get(clickPosition)).hasRecommendApp()) {
                MarketLog.infoWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp hasRecommended = true");
                return;
            }

            if (boundItem instanceof AppInfoBto) {
                String traceId = ((HomeListBean) mDataList.get(clickPosition)).getTraceId();
                // Left empty unless the item has a new label name, which is then sent as the tag
                // names.
                String defTagNames = "";
                // 如果有广告id就加载广告推荐
                loadAdRecommend(clickPosition, ((HomeListBean) mDataList.get(clickPosition)).getCurrentPage(), ((AppInfoBto) boundItem).getPackageName(), traceId);

                if (!TextUtils.isEmpty(((AppInfoBto) boundItem).getNewLabelName())) {
                    defTagNames = ((AppInfoBto) boundItem).getNewLabelName();
                }
                IntelligentRecommendReq intelligentRecommendReq = ReqUtil.INSTANCE.getIntelligentRecommendReq("101AWZ001", ((AppInfoBto) boundItem).getPackageName(), defTagNames);
                MarketLog.infoWithTag("AppOperatorUtils", "getOneKeyInstallRecommendApp getRecommend");
                MarketLog.debugWithTag("t_traceId", "click start getRecommend " + traceId);
                // The two lambdas keep the clicked position, and the success path also keeps the
                // list that was current when the request was made.
                GlobalRequestManager.INSTANCE.getRecommend(null, activity, intelligentRecommendReq,
                        resp -> onRecommendSuccess(clickPosition, mDataList, resp),
                        (errorCode, errorMessage) -> onRecommendFail(clickPosition, errorCode, errorMessage),
                        traceId);
            }
        }

        @Override
        public void onClick(View v) {
            // A handler without an item, or a call without a view, does nothing.
            if (dataItem == null || v == null) {
                return;
            }
            boundItem = dataItem;
            if (boundItem != null) {
                // In the "MyGiftPack" scene, an item without a package name is treated as sold out
                // and only shows a toast.
                if ((boundItem instanceof AppInfoBto) && TextUtils.isEmpty(((AppInfoBto) boundItem).getPackageName())) {
                    if (TextUtils.equals(sceneName, "MyGiftPack")) {
                        ToastUtil.showToast(R.string.zy_app_sold_out_tip);
                        return;
                    }
                }
                // These copies must happen before any report or start, since those read the static
                // last* values.
                lastBlockId = blockId;
                lastBlockPosition = sourceIndex;
                lastBlockIndex = position;
                lastFromPage = sceneName;
                lastReportPageName = pageName;
                lastReportSource = reportTag;

                boolean isInReserve = false;
                DownloadEventInfo downloadObj = null;
                try {
                    if (boundItem instanceof AppInfoBto) {
                        downloadObj = DownloadTaskManager.getDownloadInfo(activity, ((AppInfoBto) boundItem).getPackageName(), ((AppInfoBto) boundItem).getVersionCode());
                    }

                    //队列中才算，下载暂停和安装失败需要下载
                    isInReserve = ("downloading".equals(v.getTag()) || "waiting".equals(v.getTag())) && downloadObj == null;
                } catch (Exception e) {
                    MarketLog.infoWithTag("AppOperatorUtils", "onClick Exception = " + e.getMessage());
                }

                // Recommendations are requested for paused, ready or stale clicks, only in
                // FULL_MODE with recommendations enabled, and before the click itself is handled.
                boolean isNeedLoadRecommend = "paused".equals(v.getTag()) || "ready".equals(v.getTag()) || isInReserve;
                if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE && DisplayModeManager.recommendEnabled && isNeedLoadRecommend) {
                    // 如果点击下载按钮则加载定制化推荐
                    if (v.getId() == R.id.btn_download && (v.getTag(R.id.zy_click_position) != null)) {
                        requestOneKeyRecommend(v);
                    }
                }
                handleButtonClick(v);
            }
        }

        /**
         * Continuation for the ON flow setting and for the network dialog's continue action:
         * starts with processType 0.
         */
        @Override
        public void onContinueDownload(View v) {
            postSearchResult();
            handleResumeDownload(v, 0);
        }

        /**
         * Continuation for the OFF flow setting: starts with processType 1.
         */
        @Override
        public void onDownloadDownload(View v) {
            postSearchResult();
            handleResumeDownload(v, 1);
        }

        /**
         * Unlike retryAfterTeenagerCheck, this marks the item as teenager-checked without checking
         * verification, then re-runs the pending click and clears pendingView.
         */
        @Override
        public void onTeenagerContinueDownload() {
            View v = getPendingView();
            if (v != null) {
                if (boundItem instanceof AppInfoBto) {
                    ((AppInfoBto) boundItem).setTeenagerCheck(true);
                }
                handleButtonClick(v);
                clearPendingView();
            }
        }

        /**
         * Replaces any earlier listener; a single listener is kept per handler.
         */
        public void setOnDownloadChange(ChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        /**
         * Notified after handleButtonClick finishes a pause, open or start path.
         */
        public interface ChangeListener {
            void onChanged();
        }
    }
}
