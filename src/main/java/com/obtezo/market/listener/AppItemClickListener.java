/*
 * Handles a tap on an app entry. It drops the tap when the app data is missing, launches a
 * mini-program when the entry is one, and otherwise reports the click, opens a detail screen
 * chosen by the entry's ad type and sends a second click report. All inputs are fixed through the
 * constructor, and the optional ClickCallback fires for one page code only.
 */
package com.obtezo.market.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.market.net.data.AppInfoBto;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.utils.IntentUtil;

public class AppItemClickListener implements View.OnClickListener {


    private final Context context;
    private final AppInfoBto appInfo;
    private final String pageCode;
    private final String fromPage;
    private final String statPosition;
    private final String statSource;
    /**
     * May be null; it is invoked only when pageCode is "102AWN1".
     */
    private ClickCallback clickCallback;

    public AppItemClickListener(Context context, AppInfoBto appInfo, String pageCode, String fromPage, String statPosition, String statSource, ClickCallback clickCallback) {
        this.context = context;
        this.appInfo = appInfo;
        this.pageCode = pageCode;
        this.fromPage = fromPage;
        this.statPosition = statPosition;
        this.statSource = statSource;
        this.clickCallback = clickCallback;
    }


    @Override
    public void onClick(View v) {
        // Shows the sold-out toast only on the two gift-pack pages. Elsewhere a null appInfo
        // returns silently below, and an empty package name carries on.
        if ((appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) && (TextUtils.equals(fromPage, "GiftPackDetail") || TextUtils.equals(fromPage, "MyGiftPack"))) {
            ToastUtil.showToast(R.string.zy_app_sold_out_tip);
            return;
        }
        if (appInfo == null) {
            return;
        }
        if (appInfo.isWxMiniProgram()) {
            // A successful launch sends one report. Whether or not it succeeds, the method then
            // returns, so no detail screen opens and the later reports are skipped.
            boolean launchResult = AppUtils.launchWxMiniProgram(context, appInfo.getWxUserName(), appInfo.getDownUrl(), appInfo.getWxExtData());
            if (launchResult) {
                UnifyReportManager.Companion.get().reportTheoretical("click", statPosition, appInfo.getTrackData(), -1);
            }
            return;
        }

        if (TextUtils.equals(pageCode, "102AWN1")) {
            if (clickCallback != null) {
                clickCallback.onClicked();
            }
        }
        // The fourth argument is 1 when AppUtils.isInstalledVersionOlder is true for this package
        // and versionCode, otherwise 0.
        UnifyReportManager.Companion.get().reportApp("click", statPosition, appInfo.getTrackData(), AppUtils.isInstalledVersionOlder(context, appInfo.getPackageName(), appInfo.getVersionCode()) ? 1 : 0, "", -1, null, statSource);


        // Ad types 1005, 1008 and any unlisted type make the same detail call with identical
        // arguments. 1009 and 1010 share startAppDetail, and only 1007 uses the refId-based game
        // call.
        if (appInfo.getAdType() == 1005) {
            IntentUtil.INSTANCE.startAppDetailLastInterfaceName(context, appInfo, fromPage, pageCode, true, appInfo.getTrackUrl(), statPosition, appInfo.getTrackData(), false);
        } else if (appInfo.getAdType() == 1007) {
            IntentUtil.INSTANCE.startAppDetailYYBGameApi(context, appInfo.getRefId(), fromPage, pageCode, false, appInfo.getDl_calback(), appInfo.getAdType(), appInfo.getDownUrl(), appInfo.getPackageName(), appInfo.getTrackUrl(), statPosition, appInfo.getTrackData());
        } else if (appInfo.getAdType() == 1008) {
            IntentUtil.INSTANCE.startAppDetailLastInterfaceName(context, appInfo, fromPage, pageCode, true, appInfo.getTrackUrl(), statPosition, appInfo.getTrackData(), false);
        } else if (appInfo.getAdType() == 1009) {
            IntentUtil.INSTANCE.startAppDetail(context, appInfo.getRefId(), fromPage, pageCode, false, appInfo.getDl_calback(), appInfo.getAdType(), appInfo.getDownUrl(), appInfo.getPackageName(), null, appInfo, null, statPosition, appInfo.getTrackData(), false, false);
        } else if (appInfo.getAdType() == 1010) {
            IntentUtil.INSTANCE.startAppDetail(context, appInfo.getRefId(), fromPage, pageCode, false, appInfo.getDl_calback(), appInfo.getAdType(), appInfo.getDownUrl(), appInfo.getPackageName(), null, appInfo, null, statPosition, appInfo.getTrackData(), false, false);
        } else {
            IntentUtil.INSTANCE.startAppDetailLastInterfaceName(context, appInfo, fromPage, pageCode, true, appInfo.getTrackUrl(), statPosition, appInfo.getTrackData(), false);
        }
        // Sent on every path except the mini-program case and the early returns.
        OtherReportUtil.INSTANCE.reportClickApp_App(context, appInfo, fromPage, true, statPosition);
    }

    /**
     * Lets the creator react to a click before it is reported; see the page-code check in onClick.
     */
    public interface ClickCallback {
        void onClicked();
    }
}
