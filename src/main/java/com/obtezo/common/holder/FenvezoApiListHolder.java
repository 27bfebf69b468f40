/*
 * Shows a vertical list of native ads, fetched once for this holder, in a nested RecyclerView with
 * its own adapter. setFenvezoData stores the ad id and the tag flag, then starts loadAd the first
 * time it is called with adBottomOrNotAd true; after that, the requested flag blocks any further
 * call from loading. The load callback reports each returned ad, renders express ads, keeps type 1
 * or 2 download ads whose name is not yet listed, and hands the kept list to the adapter.
 * setViewData does nothing, so the list's content comes only from that load.
 */
package com.obtezo.common.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.FenvezoApiListAdapter;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener;
import com.obtezo.market.utils.KeyboardUtils;
import com.obtezo.market.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import bean.HomeListBean;

/**
 * 通过adroi api形式获取广告
 */
public class FenvezoApiListHolder extends BaseViewHolder<HomeListBean> {

	private RecyclerView recyclerView;
	private final List<INativeAdResponse> adResponses = new ArrayList<>();
	/**
	 * loadAd catches its own errors, so this turns true even when the request fails, and no retry
	 * follows.
	 */
	private boolean requested;
	private FenvezoApiListAdapter adapter;
	private boolean showAdTag;
	private String fenvezoAdId;
	private Activity activity;
	/**
	 * Names of kept ads: the app name when it is non-empty, otherwise the title. They are used to
	 * drop repeats.
	 */
	private List<String> adTitles = new ArrayList<>();

	public FenvezoApiListHolder(FragmentActivity fragmentActivity, View itemView, String fromPage, String pageName, BaseRecyclerAdapter adapter) {
		super(fragmentActivity, itemView, fromPage, pageName, adapter);
		this.activity = fragmentActivity;
		recyclerView = itemView.findViewById(R.id.zy_rv_fenvezo_api);
		recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity, RecyclerView.VERTICAL, false));
		this.adapter = new FenvezoApiListAdapter(fragmentActivity);
		recyclerView.setAdapter(this.adapter);
	}

	@Override
	public void initParams(List<HomeListBean> datas, HomeListBean info, boolean isLastRow, int pos) {
		super.initParams(datas, info, isLastRow, pos);
	}

	@Override
	public void setViewData(int position) {

	}

	/**
	 * Uses the fenvezoAdId field, so setFenvezoData must set it before this runs. Results are added to
	 * adResponses and adTitles, which persist across loads.
	 */
	public void loadAd(String adCodeId) {
		try {
			// The ad id comes from the fenvezoAdId field; adCodeId is passed separately as the
			// last argument.
			AdManager.loadNativeAd(activity,fenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
				@Override
				public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, INativeAdLoader loader) {
					// An empty result returns early and leaves the list's visibility as it was.
					if (ListUtil.isEmpty(adList)) {
						return;
					}
					
					try {
						for (int j = 0; j < adList.size(); j++) {
							INativeAdResponse nativeAdResponse = adList.get(j);
							// Every returned ad is reported as resultAd before filtering, so ads
							// that are later dropped are reported too.
							UnifyReportManager.Companion.get().reportAd("resultAd", null, nativeAdResponse.getAdId(), nativeAdResponse.getPackageName(), nativeAdResponse.getPrice(), null, nativeAdResponse.getTraceId(), nativeAdResponse.getAdUniqueId(), nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
							nativeAdResponse.setNativeAdActionListener(new MarketNativeAdActionListener() {
								@Override
								public void onAdShow() {

								}

								@Override
								public void onAdClick() {
									//点击广告后关闭键盘
									KeyboardUtils.hideSoftInput(activity);
								}

								@Override
								public void onAdClose(@Nullable String s) {

								}

								@Override
								public void onError(@Nullable String s) {

								}

								@Override
								public void onExpressRenderSuccess(@Nullable View view, float v, float v1) {

								}

								@Override
								public void onExpressRenderFail(@Nullable String s) {

								}

								@Override
								public void onExpressRenderTimeout() {

								}
							});
							// Express ads are rendered as soon as they arrive, whether or not they
							// are kept.
							if (nativeAdResponse.isExpressAd()) {
								nativeAdResponse.render();
							}
							int fenvezoType = AdManager.getFenvezoType(nativeAdResponse);
							MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", vertical ad type=" + fenvezoType);
							// adTitles grows inside the loop, so repeats within one batch are
							// dropped too: after an ad is stored under app name A, a later ad
							// titled A is skipped.
							if(!adTitles.contains(nativeAdResponse.getAppName()) && !adTitles.contains(nativeAdResponse.getTitle())
									&& (fenvezoType == 1 || fenvezoType == 2)) {
								if(AdManager.INSTANCE.isDownloadAdAndReport(nativeAdResponse, null)) {
									adResponses.add(nativeAdResponse);
									adTitles.add(!TextUtils.isEmpty(nativeAdResponse.getAppName()) ? nativeAdResponse.getAppName() : nativeAdResponse.getTitle());
								}
							}
						}
						
						MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical ad success size=" + adResponses.size());
						
						// The whole kept list goes to the adapter, and the list is made visible
						// only once it holds at least one ad.
						if(!ListUtil.isEmpty(adResponses)) {
							recyclerView.setVisibility(View.VISIBLE);
							adapter.setAds(adResponses);
							adapter.setShowDownloadButton(showAdTag);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdFailed(@Nullable String message) {
					MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical ad fail=" + message);
				}
			}, adCodeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A call with adBottomOrNotAd false does nothing and leaves requested false, so a later call
	 * with true can still load. Both fields are set before loadAd because the request reads
	 * fenvezoAdId and the callback reads showAdTag.
	 */
	public void setFenvezoData(String fenvezoAdId, boolean isShowAdTag, boolean adBottomOrNotAd, String adCodeId) {
		try {
			if(adBottomOrNotAd) {
				if(requested) {
					return;
				}
				this.fenvezoAdId = fenvezoAdId;
				this.showAdTag = isShowAdTag;
				loadAd(adCodeId);
				requested = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
