/*
 * Shows a single promoted app activity card: a large image with title and description, plus the
 * attached app's icon and name, all taken from the entry's image asset and its ad app info.
 * initParams passes the bean up to the base class and stores the blockId used later when opening
 * the install dialog. setViewData hides and zero-sizes the card when the activity or any part of
 * that data is missing; otherwise it fills the views and wires clicks, with the buy button
 * forwarding to the card's own click. A click either opens the installed app or starts the install
 * dialog, and reports the action in both cases.
 */
package com.obtezo.common.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import imageloader.ImageLoader;

import com.market.net.data.AppInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;
import com.obtezo.ui.activity.main.InstallSingleAppDialogActivity;

import bean.HomeListBean;

public class ActivitySingleHolder extends BaseViewHolder<HomeListBean> {
    private final String TAG = "ActivitySingleHolder";
    private ConstraintLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private ImageView appIconView;
    private TextView nameDescView;
    private TextView buyView;
    private TextView cateView;
    private String blockId;

    public ActivitySingleHolder(FragmentActivity context, View convertView, String fromPage, String scene, BaseRecyclerAdapter adapter) {
        super(context, convertView, fromPage, scene, adapter);
        rootLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_root);
        iconView = convertView.findViewById(R.id.iv_icon);
        titleView = convertView.findViewById(R.id.tv_title);
        contentView = convertView.findViewById(R.id.tv_content);
        nameDescView = convertView.findViewById(R.id.tv_name_desc);
        buyView = convertView.findViewById(R.id.tv_buy);
        cateView = convertView.findViewById(R.id.tv_title_cate);
        appIconView = convertView.findViewById(R.id.iv_app_icon);
    }

    private void onRootClick(View view){
        // The buy button reuses the card's click listener, so both lead to onAdClick with the same
        // data.
        rootLayout.performClick();
    }

    private void onAdClick(AppInfoBto appInfoBto, ImageAssInfoBto imageAssInfoBto, String appScene, View view){
        MarketLog.infoWithTag(TAG, "isInstalled name = " + appInfoBto.getName() + " pkgName = " + appInfoBto.getPackageName());
        // Installed app: the asset's deep link is tried first, and the app is launched by package
        // name only when that link cannot be opened; the action is reported as "open".
        if (AppUtils.hasPackage(mActivity, appInfoBto.getPackageName())) {
            if (!AppUtils.openDeepLink(imageAssInfoBto.getLink(), mActivity)) {
                AppUtils.launchApp(mActivity, appInfoBto.getPackageName());
            }
            reportClick("open", appInfoBto, appScene);
        } else {
            // Not installed: the link becomes the ad click URL and proType is set to 14 when a
            // link exists or 0 otherwise, then the install dialog opens for this app and the
            // action is reported as "click".
            appInfoBto.setAdClickUrl(imageAssInfoBto.getLink());
            //存在跳转地址时设置深度跳转类型
            appInfoBto.setProType(!TextUtils.isEmpty(imageAssInfoBto.getLink()) ? 14 : 0);
            InstallSingleAppDialogActivity.Companion.start(mActivity, blockId, fromPage, appScene, appInfoBto);

            reportClick("click", appInfoBto, appScene);
        }
    }

    private void reportClick(String behavior, AppInfoBto appInfoBto, String scene) {
        // A reporting failure is only logged, so it cannot undo the open or dialog start that
        // already ran. The flag sent is 1 when the installed version is older than the app's
        // versionCode, else 0.
        try {
            //上报
            UnifyReportManager.Companion.get().reportApp(behavior, scene, appInfoBto.getTrackData(),
                    AppUtils.isInstalledVersionOlder(mActivity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()) ? 1 : 0,
                    "", -1, null, null);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "reportApp Exception = " + e.getMessage());
        }
    }

    public void initParams(HomeListBean bean, boolean mEdit, String blockId) {
        super.initParams(bean, mEdit);
        this.blockId = blockId;
    }

    @Override
    public void setViewData(int position) {
        if (mActivity == null || mBean == null || mBean.getImageAssInfo() == null || mBean.getImageAssInfo().getAdAppInfo() == null) {
            // Zero size as well as GONE, so a card with missing data takes no space in the list.
            ViewUtil.setWidthAndHeight(rootLayout, 0, 0);
            rootLayout.setVisibility(View.GONE);
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        // Only position 0 shows the daily pack category header, giving a run of cards one heading
        // at the top.
        if (position == 0) {
            cateView.setText(mActivity.getString(R.string.daily_pack));
            ViewUtil.setWidthAndHeight(cateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cateView.setVisibility(View.VISIBLE);
        } else {
            ViewUtil.setWidthAndHeight(cateView, 0, 0);
            cateView.setVisibility(View.GONE);
        }
        ImageAssInfoBto imageAssInfoBto = mBean.getImageAssInfo();
        AppInfoBto appInfoBto = mBean.getImageAssInfo().getAdAppInfo();
        // Restores full width and wrap height, undoing the zero size a previous bind with missing
        // data may have left on this recycled view.
        ViewUtil.setWidthAndHeight(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
        // The module scene combines the page scene, the daily pack label and a fixed module code;
        // the app scene then adds this card's position.
        String reportScene = reportUtil.getModuleScene(scene, mActivity.getString(R.string.daily_pack), "701AWH001", 0, "");
        String appScene = reportUtil.getAppScene(reportScene, position, null);
        ImageLoader.getInstance().loadRoundImage(mActivity, iconView, imageAssInfoBto.getImageUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_12), R.drawable.ic_big_image_placeholder);
        titleView.setText(imageAssInfoBto.getImageName());
        contentView.setText(imageAssInfoBto.getDescription());

        ImageLoader.getInstance().loadRoundImage(mActivity, appIconView, appInfoBto.getImgUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_4), R.drawable.ic_app_logo);
        nameDescView.setText(appInfoBto.getName());

        buyView.setOnClickListener(this::onRootClick);
        // The listener captures this bind's app info, asset and scene, so a recycled card clicks
        // through to its latest data.
        rootLayout.setOnClickListener(view -> onAdClick(appInfoBto, imageAssInfoBto, appScene, view));
    }

}
