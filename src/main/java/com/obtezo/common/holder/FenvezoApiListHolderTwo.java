/*
 * Fetches native ads once and lists them vertically in a nested RecyclerView with its own adapter.
 * Either setFenvezoData or showFenvezo stores the ad id and the tag flag and then calls loadAd.
 * The load callback reports every returned ad, renders express ads, and filters them by type, by
 * repeated name and by the download check. It then passes what is kept to the adapter and makes
 * the list visible. setViewData binds nothing, so the list's content comes only from that load.
 */
package com.obtezo.common.holder;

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
public class FenvezoApiListHolderTwo extends BaseViewHolder<HomeListBean> {

	private RecyclerView recyclerView;
	private final List<INativeAdResponse> adResponses = new ArrayList<>();
	/**
	 * Checked before the new id is stored, so once it is true, later calls are ignored along with
	 * their arguments.
	 */
	private boolean requested;
	private FenvezoApiListAdapter adapter;
	private boolean showAdTag;
	private String fenvezoAdId;
	private FragmentActivity activity;
	/**
	 * Names of kept ads: the app name when it is non-empty, otherwise the title.
	 */
	private List<String> adTitles = new ArrayList<>();

	public FenvezoApiListHolderTwo(FragmentActivity fragmentActivity, View itemView, String fromPage, String pageName, BaseRecyclerAdapter adapter) {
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

	public void loadAd(String adCodeId) {
		try {
			// Uses the fenvezoAdId field set by setFenvezoData or showFenvezo. Results are appended to
			// adResponses and adTitles, which are never cleared here.
			AdManager.loadNativeAd(activity,fenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
				@Override
				public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, INativeAdLoader loader) {
					// When nothing is returned, the list view is left as it was.
					if (ListUtil.isEmpty(adList)) {
						return;
					}
					
					try {
						for (int j = 0; j < adList.size(); j++) {
							INativeAdResponse nativeAdResponse = adList.get(j);
							// Each returned ad is reported as resultAd before any filter runs, so
							// dropped ads are counted too.
							UnifyReportManager.Companion.get().reportAd("resultAd", null, nativeAdResponse.getAdId(), nativeAdResponse.getPackageName(), nativeAdResponse.getPrice(), null, nativeAdResponse.getTraceId(), nativeAdResponse.getAdUniqueId(), nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
							nativeAdResponse.setNativeAdActionListener(new MarketNativeAdActionListener() {
								@Override
								public void onAdShow() {

								}

								// Only the click callback does anything: a click on any listed ad
								// hides the soft keyboard in this activity.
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
							// Express ads are rendered on arrival, even ones the filter below
							// drops.
							if (nativeAdResponse.isExpressAd()) {
								nativeAdResponse.render();
							}
							int fenvezoType = AdManager.getFenvezoType(nativeAdResponse);
							MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", vertical ad type=" + fenvezoType);
							// Type must be 1 or 2, and neither the app name nor the title may
							// already be in adTitles. Because the list grows inside the loop, an
							// ad titled A is dropped when an earlier ad in the same batch was
							// stored as A.
							if(!adTitles.contains(nativeAdResponse.getAppName()) && !adTitles.contains(nativeAdResponse.getTitle())
									&& (fenvezoType == 1 || fenvezoType == 2)) {
								// Only ads that pass isDownloadAdAndReport are kept and have their
								// names recorded.
								if(AdManager.INSTANCE.isDownloadAdAndReport(nativeAdResponse, null)) {
									adResponses.add(nativeAdResponse);
									adTitles.add(!TextUtils.isEmpty(nativeAdResponse.getAppName()) ? nativeAdResponse.getAppName() : nativeAdResponse.getTitle());
								}
							}

						}
						
						MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical ad success size=" + adResponses.size());

						// The list becomes visible only once it holds at least one kept ad;
						// setShowDownloadButton receives the flag passed in as isShowAdTag.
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
					// Failure is only logged, and the list stays as it was.
					MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical ad fail=" + message);
				}
			}, adCodeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads only when adBottomOrNotAd is true. The requested flag is shared with showFenvezo.
	 */
	public void setFenvezoData(String fenvezoAdId, boolean isShowAdTag, boolean adBottomOrNotAd, String adCodeId) {
		try {
			if(adBottomOrNotAd) {
				if(requested) {
					return;
				}
				// Fields are stored before loadAd because the request reads fenvezoAdId and the
				// callback reads showAdTag.
				this.fenvezoAdId = fenvezoAdId;
				this.showAdTag = isShowAdTag;
				loadAd(adCodeId);
				requested = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same one-shot load as setFenvezoData, without the adBottomOrNotAd condition. Both methods
	 * share requested, so whichever runs first is the only one that loads. loadAd swallows its own
	 * errors, so a failed request is never retried.
	 */
	public void showFenvezo(String fenvezoAdId, boolean isShowAdTag, String adCodeId) {
		try {
			// Checked before the new id is stored, so a second call cannot switch the list to
			// another ad id.
			if (requested) {
				return;
			}
			this.fenvezoAdId = fenvezoAdId;
			this.showAdTag = isShowAdTag;
			loadAd(adCodeId);
			requested = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
