/*
 * Binds one native ad, picked by index from a list of app entries, into a single-line row, or
 * collapses the row when that entry has no ad. bindAd fills the icon, name and description,
 * registers the row's views as clickable with the ad, and reports show and click events, counting
 * a click once per ad object. For download ads, an inner listener copies download state onto the
 * progress button. downloadingAd marks the ad of the latest bind, so listeners left from earlier
 * binds ignore their callbacks.
 */
package com.obtezo.common.holder;

import adrequest.AdRequestBuilder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdRecommendHolder extends RecyclerView.ViewHolder {

	private FragmentActivity activity;
	private ViewGroup adLayout;
	private ImageView iconView;
	private TextView nameView;
	private TextView descView;
	private AdDownloadProgressButton downloadButton;
	/**
	 * Ad of the latest bind when it is a download ad, otherwise null; AdDownloadListener compares
	 * against it by reference to drop callbacks from an earlier bind.
	 */
	private INativeAdResponse downloadingAd;
	private boolean useLargeIcon;
	private String reportSource;
	/**
	 * Ads whose click was already reported; WeakHashMap holds keys weakly, so an entry disappears
	 * once its ad object is no longer referenced elsewhere.
	 */
	private Map<INativeAdResponse,Boolean> clickedAds = new WeakHashMap<>();
	private final List<INativeAdResponse> shownAds = new ArrayList<>();

	public AdRecommendHolder(FragmentActivity activity, View itemView, boolean useLargeIcon, String reportSource) {
		super(itemView);
		this.activity = activity;
		this.useLargeIcon = useLargeIcon;
		adLayout = itemView.findViewById(R.id.zy_nsrac_layout);
		iconView = itemView.findViewById(R.id.iv_icon);
		nameView = itemView.findViewById(R.id.tv_name);
		descView = itemView.findViewById(R.id.tv_desc);
		downloadButton = itemView.findViewById(R.id.btn_download);
		this.reportSource = reportSource;
	}

	public void bindAd(List<AppInfoBto> adAppList, int index) {
		// Each of these cases collapses the row to hidden and 0 by 0, so a recycled row shows no
		// leftover ad and takes no space.
		if (ListUtil.isEmpty(adAppList) || ListUtil.isIndexOutOfBounds(adAppList, index) || adAppList.get(index) == null || adAppList.get(index).getAdResponse() == null) {
			adLayout.setVisibility(View.GONE);
			ViewUtil.setWidthAndHeight(adLayout, 0, 0);
			return;
		}
		final INativeAdResponse ad = adAppList.get(index).getAdResponse();
		try{
			shownAds.clear();
			shownAds.add(ad);
			// Download ads start with the button in the ready state; downloadingAd is set before
			// the new listener is attached, which makes every earlier listener stale.
			if(AdManager.INSTANCE.isDownloadAd(ad)) {
				AppDownloadUtil.updateAdButton(activity, downloadButton, "ready", ad.getPackageName());
				downloadingAd = ad;
			
			ad.setAppDownloadListener(new AdDownloadListener(downloadButton, ad));
			} else {
				// Non-download ads clear downloadingAd, so callbacks from a previous download ad
				// on this row stop changing the shared button.
				downloadingAd = null;
			}
			AdManager.INSTANCE.setDownloadTransferListener(ad, activity);
			adLayout.setVisibility(View.VISIBLE);
			// -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, which undo the 0 by 0
			// size an earlier empty bind may have left.
			ViewUtil.setWidthAndHeight(adLayout, -1, -2);
			// 设置广告数据
			nameView.setText(ad.getAppName());
			descView.setText(ad.getDescription());
			// The icon is square: dp_60 on both sides when useLargeIcon is set, and dp_42
			// otherwise.
			ViewUtil.setWidthAndHeight(iconView, ResourcesUtil.getDimensionPixelOffset(activity, useLargeIcon ? R.dimen.dp_60 : R.dimen.dp_42), ResourcesUtil.getDimensionPixelOffset(activity, useLargeIcon ? R.dimen.dp_60 : R.dimen.dp_42));
			ImageLoader.getInstance().loadRoundImage(activity, iconView, ad.getIconUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_10), R.drawable.ic_app_logo);
			// 注册广告点击事件
			AdRequestBuilder.Builder builder =
					new AdRequestBuilder.Builder(R.layout.item_single_line_recommend_ad);
			builder.setTitleId(R.id.tv_name)
					.setDescId(R.id.tv_desc)
					.setIconId(R.id.iv_icon)
					.setButtonViewId(R.id.btn_download);
			List<View> clickableViews = new ArrayList();

			clickableViews.add(iconView);
			clickableViews.add(nameView);
			clickableViews.add(descView);
			clickableViews.add(downloadButton);
			// adLayout is in the list too, so a tap anywhere in the row counts as a click, not
			// only a tap on the child views.
			clickableViews.add(adLayout);
			MarketLog.errorWithTag("AdRecommendHolder","addFenvezoItemView");
			ad.registerNativeClickableView(adLayout,
					clickableViews,
					activity,
					downloadButton,
					builder.build(),
					new MarketNativeRenderAdEventListener() {

						@Override
						public void onAdClick() {
							// 广告点击回调
							MarketLog.infoWithTag("AdRecommendHolder", "onAdClick");
							try {
								// Only the first click per ad is reported: the first call finds no
								// entry, reports adClick and stores true, and later calls fall
								// into the empty branch. If reportAd throws, put is skipped and
								// the next click tries again.
								if(!clickedAds.isEmpty() && clickedAds.get(ad) != null && clickedAds.get(ad)){

								}else{
									UnifyReportManager.Companion.get().reportAd("adClick", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), reportSource,  ad.getAdCodeId());
									clickedAds.put(ad,true);
								}
							}catch (Exception e){
								// report failures are ignored
							}
						}

						@Override
						public void onAdClose() {
							// 广告被用户手动关闭回调
							MarketLog.infoWithTag("AdRecommendHolder", "onAdClose");
						}

						@Override
						public void onAdError(@Nullable String i) {
							// 广告渲染错误回调
							MarketLog.errorWithTag("AdRecommendHolder", "onAdError" + i);
						}

						@Override
						public void onAdShow() {
							// 广告展示回调
							MarketLog.infoWithTag("AdRecommendHolder", "onAdShow");
							try {
								// Unlike clicks, every show callback is reported.
								UnifyReportManager.Companion.get().reportAd("adShow", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), reportSource,  ad.getAdCodeId());
							}catch (Exception e){
								// report failures are ignored
							}
						}

					});
		}catch (Exception e) {
			MarketLog.errorWithTag("AdRecommendHolder","registerNativeClickableView Exception = "+e.getMessage());
			e.printStackTrace();
		}

	}
	
	/**
	 * Each instance holds the button and ad of one bind; packageName is read once here and reused
	 * by every report.
	 */
	class AdDownloadListener implements MarketAppDownloadListener {
		
		AdDownloadProgressButton button;
		INativeAdResponse ad;
		String packageName;

		public AdDownloadListener(AdDownloadProgressButton button, INativeAdResponse ad) {
			this.button = button;
			this.ad = ad;
			this.packageName = ad != null ? ad.getPackageName() : null;
		}

		/**
		 * Stale when the ad is null, or when the holder has since been bound to another ad or to a
		 * non-download ad; the check compares references.
		 */
		private boolean isStale() {
			return ad == null || ad != downloadingAd;
		}

		private void reportState(String state, String packageName) {
			reportAndUpdateButton(state, packageName, null);
		}

		/**
		 * Reports first, then shows the button in the given state; an empty or null state hides it
		 * with INVISIBLE, which keeps its layout space.
		 */
		private void reportAndUpdateButton(String state, String packageName, String errorMessage) {
			AdDownloadReportUtils.reportIfNeed(state, ad, packageName, null, null,  reportSource, ad != null ? ad.getAdCodeId() : null, 0, errorMessage);
			if(!TextUtils.isEmpty(state) && button != null) {
				button.setVisibility(View.VISIBLE);
				AppDownloadUtil.updateAdButton(activity, button, state, packageName);
			} else if(button != null) {
				button.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void onDownloadFinished() {
			if (isStale()) {
				return;
			}
			reportState("complete", packageName);
		}

		@Override
		public void onDownloadFailed(@Nullable String s) {
			if (isStale()) {
				return;
			}
			reportAndUpdateButton("downloadfail", packageName, s);
		}

		@Override
		public void onDownloadProgress(int i) {
			if (isStale()) {
				return;
			}
			// The progress value becomes the state string, so 45 is passed on as "45".
			reportState(String.valueOf(i), packageName);
		}

		/**
		 * Without a report or a stale check, the button stays as it was until a later callback.
		 */
		@Override
		public void onDownloadStarted() {

		}

		@Override
		public void onDownloadPaused() {
			if (isStale()) {
				return;
			}
			reportState("paused", packageName);
		}

		@Override
		public void onInstalled(@Nullable String s) {
			if (isStale()) {
				return;
			}
			// A finished install maps to the open state; the callback's string argument is not
			// used.
			reportState("open", packageName);
		}

		@Override
		public void onIdle() {
			if (isStale()) {
				return;
			}
			reportState("ready", packageName);
		}
	}
}
