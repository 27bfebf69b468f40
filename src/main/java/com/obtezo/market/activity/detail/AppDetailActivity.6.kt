package com.obtezo.market.activity.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import app.adapter.listener.OnItemClickListener
import com.google.android.material.appbar.AppBarLayout
import com.market.net.data.AppDetailInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.search.TagSuggestionsActivity
import com.obtezo.market.adapter.detail.AppDetailTagAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.bean.detail.AppDetailTagBean
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.views.ScaleTransitionPagerTitleView
import helper.ButtonClickHelper
import displaymode.DisplayModeManager
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import java.util.ArrayList

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
	DownloadCallBackInterface, OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback,
	View.OnClickListener {

	@JvmField
	var mAppDetailInfo: AppDetailInfoBto? = null

	//view
	private var toolBarBinding: ZyAppDetailToolbarBinding? = null
	private val mViewPageDataList: MutableList<Fragment> = ArrayList<Fragment>()


	private var scene: String? = null
	private var blockId: String? = null

	private var mAdType = 0

	private var appDetailFragment: AppDetailFragment? = null
	private var recommendFragment: AppDetailRecommendFragment? = null
	private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null
	private var mAdapter: AppDetailPageAdapter? = null
	private var easyUi = false
	private var isFromOutside = false
	private var isDeepLinkOpen = false

	private class AppDetailPageAdapter(manager: FragmentManager?, private var fragmentList: List<Fragment>) :
		FragmentPagerAdapter(
			manager!!
		) {
		override fun getCount(): Int {
			return ListUtil.getSize(fragmentList)
		}

		override fun getItem(position: Int): Fragment {
			return fragmentList[position]
		}
	}

	// Builds the detail page: titles, tags, reservation, download count, size and age labels,
	// then the fragments, the tab indicator and the pager.
	@SuppressLint("SetTextI18n")
	private fun setupDetailAndScorePage() {
		val displayMode = DisplayModeManager.getSelectMode()

		//工具栏
		toolBarBinding?.zyAppDetailToolbarTitle?.text = mAppDetailInfo?.getApkName()
		//内容区
		binding?.tvName?.text = mAppDetailInfo?.getApkName()

		//tags 推荐标签>新标签
		val mListTag: MutableList<AppDetailTagBean> =
			ArrayList<AppDetailTagBean>()
		// Only the first recommended label is used. It is added before the new labels so the cut
		// below always keeps it.
		val isContainRecommendLabel = !ListUtil.isEmpty(mAppDetailInfo?.getRecommendLabel())
		if (isContainRecommendLabel) {
			val recommendLabel: RecommendLabelBean? =
				mAppDetailInfo?.getRecommendLabel()?.get(0)
			if (recommendLabel != null) {
				mListTag.add(
					AppDetailTagBean(
						recommendLabel.getName(),
						recommendLabel.getColor(),
						recommendLabel.getBg(),
						true
					)
				)
			}
		}

		val newLabelStr: String? = mAppDetailInfo?.getNewLabelName()
		// Splitting on commas gives empty pieces for inputs like "a,,b" or "", and the loop skips
		// them. An empty string therefore yields no tags.
		val newLabels: List<String>? = newLabelStr?.split(",")
		if (!ListUtil.isEmpty(newLabels)) {
			for (i in newLabels!!.indices) {
				if (newLabels[i].isEmpty()) {
					continue
				}
				mListTag.add(
					AppDetailTagBean(
						newLabels[i], "#0F73E9", "#330F73E9", false
					)
				)
			}
		}

		val mListTagShow: MutableList<AppDetailTagBean> =
			ArrayList<AppDetailTagBean>()
		// Shows at most four tags when a recommended label exists and at most three otherwise. For
		// example, one recommended label plus five new labels gives six tags, and the first four
		// are shown. With only three tags in total, the else-if branch shows all three.
		if (isContainRecommendLabel && mListTag.size >= 4) {
			mListTagShow.addAll(mListTag.subList(0, 4))
		} else if (mListTag.size >= 3) {
			mListTagShow.addAll(mListTag.subList(0, 3))
		} else {
			mListTagShow.addAll(mListTag)
		}

		// With no tags, the text row falls back to other data. For ad type 1007 it shows the
		// version, otherwise the brief, and in both cases the company next. When none of these is
		// present, both tag views are hidden.
		if (ListUtil.isEmpty<AppDetailTagBean?>(mListTagShow)) {
			if (this.mAdType != 1007) {
				if (mAppDetailInfo?.getBrief()
						.isNullOrEmpty()
				) {
					if (mAppDetailInfo?.getCompany()
							.isNullOrEmpty()
					) {
						binding?.tvTag?.gone()
						binding?.rvTag?.gone()
					} else {
						binding?.tvTag?.text = mAppDetailInfo?.getCompany()
						binding?.tvTag?.visible()
						binding?.rvTag?.gone()
					}
				} else {
					binding?.tvTag?.text = mAppDetailInfo?.getBrief()
					binding?.tvTag?.visible()
					binding?.rvTag?.gone()
				}
			} else {
				if (mAppDetailInfo?.getVerName()
						.isNullOrEmpty()
				) {
					if (mAppDetailInfo?.getCompany()
							.isNullOrEmpty()
					) {
						binding?.tvTag?.gone()
						binding?.rvTag?.gone()
					} else {
						binding?.tvTag?.text = mAppDetailInfo?.getCompany()
						binding?.tvTag?.visible()
						binding?.rvTag?.gone()
					}
				} else {
					binding?.tvTag?.text = getString(R.string.zy_download_version)
						.toString() + mAppDetailInfo?.getVerName()
					binding?.tvTag?.visible()
					binding?.rvTag?.gone()
				}
			}
		} else {
			binding?.rvTag?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
			val mAdapter = AppDetailTagAdapter(mListTagShow)
			mAdapter.setOnItemClickListener(object : OnItemClickListener {
				override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
					// A network type of -1 means no connection, so a toast is shown and the tap is
					// dropped.
					if (AppUtils.getNetworkType(this@AppDetailActivity) == -1) { //无网络
						ToastUtil.showToast(R.string.zy_no_network_error)
						return
					}

					if (ListUtil.isEmpty(adapter.data)) {
						return
					}
					val tagBean: AppDetailTagBean? =
						adapter.data[position] as AppDetailTagBean?
					if (tagBean != null && !tagBean.isRecommendLabel()) {
						// Commerce type 2 opens the in-app tag page with the block id. Other apps
						// go to tag suggestions. Taps on the recommended label do nothing.
						if (mAppDetailInfo?.getCommerce() != null && mAppDetailInfo?.getCommerce() == 2) { //商业游戏
							AppDetailTagActivity.start(this@AppDetailActivity, tagBean.getText(), blockId, true)
						} else {
							val intent = Intent()
							intent.putExtra(TagSuggestionsActivity.LABEL_NAME, tagBean.getText())
							intent.putExtra("searchFrom", "detailLabel")
							TagSuggestionsActivity.start(this@AppDetailActivity, intent)
						}
					}
				}
			})
			binding?.rvTag?.adapter = mAdapter
			binding?.tvTag?.gone()
			binding?.rvTag?.visible()
		}

		//开服时间区 是否 预约游戏
		val proType = mAppDetailInfo?.getProType()
		val orderStatus: Int? =
			mAppDetailInfo?.getOrderInfo()?.getStatus()
		//预约游戏类型 && orderStatus 为 1 或 2
		val isReserveGame =
			if (proType != null && proType == 7) {
				// Counts as a reservation game only when proType is 7 and the order status is 1 or
				// 2. Any other status shows download count and size instead.
				if ((orderStatus != null) && orderStatus == 1 || orderStatus != null && orderStatus == 2) {
					true
				} else {
					false
				}
			} else {
				false
			}

		MarketLog.e(
			TAG,
			"Reserve>>>>>state=" + mAppDetailInfo?.getApkName() + ">>>" + isReserveGame + ">>>" + orderStatus
		)

		if (isReserveGame) {
			binding?.layoutSingleLineDate?.llDate?.visible()
			binding?.layoutSingleLineDate?.tvDateTag?.text = getString(R.string.reserve)
			//是否有预约时间
			var reserveTimeFormat: String? = null
			reserveTimeFormat =
				DateTimeUtils.formatMonthDay(this, mAppDetailInfo?.getOrderInfo()?.getOnlineTm())
			if (reserveTimeFormat.isNullOrEmpty()) {//时间为空
				binding?.layoutSingleLineDate?.tvDate?.text = getString(R.string.reserve_expect)
			} else {
				reserveTimeFormat =
					reserveTimeFormat + getString(R.string.reserve_start)
				binding?.layoutSingleLineDate?.tvDate?.text = reserveTimeFormat
			}
		} else {  //下载量 应用大小区
			//下载量、app大小 显示
			binding?.llScoreAndSize?.visible()

			//下载量
			var downloadCountOrder: Long = -1
			// If the download number is missing or not numeric, the count stays -1 and that value
			// is passed to the formatter.
			if (!TextUtils.isEmpty(mAppDetailInfo?.getDownNum())) {
				try {
					downloadCountOrder = mAppDetailInfo?.getDownNum()?.toLong()!!
				} catch (e: Throwable) {
					e.printStackTrace()
				}
			}
			binding?.tvDownloadNum?.text = AppUtils.formatDownloadCount(this, downloadCountOrder)

			//应用大小
			var appSizeLong: Long? = 0L
			appSizeLong = mAppDetailInfo?.getFileSize()
			// A null size leaves the size views as they were. Only a value of zero or below hides
			// them.
			if (appSizeLong != null) {
				if (appSizeLong > 0) {
					binding?.tvAppSize?.text = AppUtils.formatFileSize(appSizeLong, false)
					binding?.tvAppSize?.visible()
					binding?.vAppSizeDivider?.visible()
				} else {
					binding?.tvAppSize?.gone()
					binding?.vAppSizeDivider?.gone()
				}
			}
			//年龄分级
			val age: Int = mAppDetailInfo?.getAge()!!
			if (age > 0) {
				binding?.tvAgeGrading?.text = AppUtils.getAgeLabel(age)
				binding?.tvAgeGrading?.visible()
				binding?.vAgeGradingDivider?.visible()
			} else {
				binding?.tvAgeGrading?.gone()
				binding?.vAgeGradingDivider?.gone()
			}
		}

		// The single deep-link/easy page is used only outside basic mode, teenager mode and care
		// version. In every other case the regular detail fragment is built.
		if ((isDeepLinkOpen || easyUi) && displayMode != SelectModeConfig.BASIC_MODE && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) { //开启深链和极简
			val organizers: ViewGroup.LayoutParams? = binding?.llScroll?.getLayoutParams()
			// The cast requires llScroll to be a direct child of an AppBarLayout. Its scroll flags
			// are replaced by SCROLL alone.
			val params = organizers as AppBarLayout.LayoutParams
			params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
			binding?.llScroll?.setLayoutParams(params)
			ViewUtil.setMargins(toolBarBinding?.zyAppDetailToolbarFlDownload, 0, 0, 0, 0)

			// The scene is forwarded only when the page was opened from outside.
			appDetailDeepLinkFragment = AppDetailDeepLinkFragment.newInstance(
				mAppDetailInfo, blockId, mAdType, getTvTagText(),
				if (isFromOutside) scene else null
			)
			if (!appDetailDeepLinkFragment!!.isAdded()) {
				try {
					mViewPageDataList.add(appDetailDeepLinkFragment!!)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		} else {
			appDetailFragment = AppDetailFragment.newInstance(
				mAppDetailInfo, blockId, mAdType, getTvTagText(), scene,
				if (isFromOutside) scene else null
			)
			if (!appDetailFragment!!.isAdded()) {
				try {
					mViewPageDataList.add(appDetailFragment!!)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}


		// The recommend tab is added only in full mode, and only when neither deep-link nor easy
		// layout is in use. Otherwise the pager holds a single page.
		if (displayMode == SelectModeConfig.FULL_MODE && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion() && !isDeepLinkOpen && !easyUi) {
			recommendFragment = AppDetailRecommendFragment.newInstance(
				mAppDetailInfo, blockId,
				if (isFromOutside) this.scene else null
			)
			if (!recommendFragment!!.isAdded()) {
				try {
					mViewPageDataList.add(recommendFragment!!)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}

		if (mViewPageDataList.size > 1) {
			// Three pages are titled introduction, comments and recommend. Any other count uses
			// introduction and recommend.
			val recommends: IntArray =
				if (mViewPageDataList.size == 3) intArrayOf(
					R.string.zy_detail_introduction, R.string.zy_detail_comments, R.string.zy_detail_recommend
				)
				else intArrayOf(R.string.zy_detail_introduction, R.string.zy_detail_recommend)

			val commonNavigator = CommonNavigator(this)
			commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
				private var resource: Resources? = null

				override fun getCount(): Int {
					return ListUtil.getSize(mViewPageDataList)
				}

				override fun getTitleView(context: Context, index: Int): IPagerTitleView {
					if (resource == null) {
						resource = context.getResources()
					}
					val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
					// A title is set only when the page count matches the title array. A mismatch
					// leaves tabs blank and their clicks ignored.
					if (index < mViewPageDataList.size && mViewPageDataList.size == recommends.size) {
						simplePagerTitleView.setText(recommends[index])
					}
					simplePagerTitleView.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						resource!!.getDimension(R.dimen.sp_16)
					)
					// The unselected title scales down to 89% of the selected size.
					simplePagerTitleView.setTextMinScale(0.89f)
					simplePagerTitleView.setNormalColor(
						ContextCompat.getColor(
							this@AppDetailActivity, R.color.zy_common_color_212125
						)
					)
					simplePagerTitleView.setSelectedColor(
						ContextCompat.getColor(
							this@AppDetailActivity, R.color.zy_common_color_1766E2
						)
					)
					simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View) {
							if (index < mViewPageDataList.size && mViewPageDataList.size == recommends.size) {
								binding?.vp?.currentItem = index
							}
						}
					})
					return simplePagerTitleView
				}

				override fun getIndicator(context: Context): IPagerIndicator {
					val indicator = LinePagerIndicator(context)
					indicator.setMode(1)
					indicator.setLineHeight(UIUtil.dip2px(context, 3.0).toFloat())
					indicator.setRoundRadius(1.5f)
					indicator.setYOffset(UIUtil.dip2px(context, 3.0).toFloat())
					indicator.setColors(
						ContextCompat.getColor(
							this@AppDetailActivity, R.color.zy_common_color_0B5BFB
						)
					)
					return indicator
				}

				override fun getTitleWeight(context: Context?, index: Int): Float {
					return 1F
				}
			})
			binding?.magicIndicator?.setNavigator(commonNavigator)
			// The limit equals the title count, so every page stays alive while the user switches
			// tabs.
			binding?.vp?.setOffscreenPageLimit(recommends.size)  //设置预加载的页面数量
			binding?.vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageSelected(i: Int) {
					binding?.magicIndicator?.onPageSelected(i)
					// Video plays only on page 0 and pauses on every other page. Neither call is
					// made for the deep-link/easy page, because appDetailFragment is not built
					// then.
					if (binding?.vp?.currentItem == 0) {//详情播放
						if (!isDeepLinkOpen && !easyUi) {
							appDetailFragment?.playVideoOnPageSelected()
						}
					} else {
						if (!isDeepLinkOpen && !easyUi) {
							appDetailFragment?.pauseJZVD()
						} //其他页面 暂停
					}
				}

				override fun onPageScrolled(i: Int, v: Float, i1: Int) {
					binding?.magicIndicator?.onPageScrolled(i, v, i1)
				}

				override fun onPageScrollStateChanged(i: Int) {
					binding?.magicIndicator?.onPageScrollStateChanged(i)
				}
			})
		} else { //只有一个页面时，调整头部导航高度
			// With one page the tab row is collapsed to dp_16 height, and no indicator or page
			// listener is attached.
			val layoutParams = binding?.llTab!!.getLayoutParams()
			layoutParams.height = ResourcesUtil.getDimensionPixelOffset(
				this,
				R.dimen.dp_16
			)
		}


		// The adapter is created after all fragments are added. It keeps this same list, so its
		// count follows the list's current size.
		mAdapter = AppDetailPageAdapter(supportFragmentManager, mViewPageDataList)
		binding?.vp?.setAdapter(mAdapter)
		binding?.vp?.setCurrentItem(0)
	}
}
