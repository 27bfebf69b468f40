/*
 * Runs the app search, driven by the text in the box. Empty text shows the search home; other text
 * shows suggestions fetched for that word; a confirmed word goes to SearchResultView, whose
 * SearchResultListener callbacks choose the result, not-found, failure or sensitive-word panel.
 * search and the text watcher share two fields: settingText keeps a programmatic setText from
 * acting as typing, and searchedWord stops late suggestions from covering a search. Download
 * events redraw the affected package's rows. Interstitial and page ads are preloaded in initData
 * and cleared in onDestroy.
 */
package com.obtezo.market.activity.search

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.download.task.DownloadEventInfo
import com.google.android.material.chip.Chip
import com.market.net.request.BaseReq
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.SearchPreBiddingUtil
import com.obtezo.common.util.SearchRecommendBiddingUtil
import com.obtezo.common.util.SearchResultBiddingUtil
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.adapter.search.SearchPreAdapter
import com.obtezo.market.bean.search.SearchPreReq
import com.obtezo.market.databinding.ActivitySearchBinding
import com.obtezo.market.dialog.search.SearchNotFoundDialogFragment
import com.obtezo.market.listener.OnYesOrNoListener
import com.market.net.request.NoSearchReq
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.listener.AdTwoPhaseListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.KeyboardUtils
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.SearchHomeVerticalManager
import com.obtezo.market.utils.manage.SearchInterstitialAdManager
import com.obtezo.market.view.search.SearchResultView
import com.obtezo.market.viewModel.SearchViewModel
import java.util.concurrent.atomic.AtomicInteger

/**
 * 搜索页. Empty input shows the search home (hot words, hot apps); typing shows suggestions;
 * the search key, a hot word or a suggested word runs the search and shows its results (or the
 * result view's not-found rows, or the sensitive-word tip).
 */
class SearchActivity : com.obtezo.ui.activity.baseactivity.DownloadBaseActivity<ActivitySearchBinding>(),
    DownloadCallBackInterface, SearchResultView.SearchResultListener {

    companion object {
        private const val TAG = "SearchActivity"
        /**
         * The block id used for the hot-app fetch, for its adapter and for its bidding ads alike.
         */
        private const val SEARCH_HOME_BLOCK_ID = "102AWF101"

        fun start(context: Context) {
            // An empty intent carries no keyword, so the search home opens.
            start(context, Intent())
        }

        /** Starts the search with the extras the caller put in intent (external_keyword, searchFrom, isAddHot, scene). */
        fun start(context: Context, intent: Intent) {
            // setClass keeps the caller's extras but replaces any component already set.
            intent.setClass(context, SearchActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startNewTask(context: Context, scene: String?) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("scene", scene)
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP closes the
            // activities above an existing SearchActivity in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        fun schemeStart(
            context: Context, isFromOutside: Boolean, searchString: String?, fromPackage: String?,
            scene: String?, isDirectBack: Boolean
        ) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("isFromOutside", isFromOutside)
            intent.putExtra("external_keyword", searchString)
            intent.putExtra("fromPackage", fromPackage)
            intent.putExtra("scene", scene)
            // searchFrom is fixed to deeplink and becomes the from value of the first search when
            // the keyword is not blank.
            intent.putExtra("searchFrom", "deeplink")
            intent.putExtra("SCHEME_PARAM_IS_DIRECT_BACK", isDirectBack)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    private var viewModel: SearchViewModel? = null
    private var resultView: SearchResultView? = null
    private var preAdapter: SearchPreAdapter? = null
    /**
     * The word of the latest search, set by search and cleared by any user edit;
     * requestSuggestions drops answers for it.
     */
    private var searchedWord: String? = null
    private var hotAppAdapter: HorizontalMoreDataAdapter? = null
    private val homeManager = SearchHomeVerticalManager()
    private var scene: String? = null
    private var sceneExtra: String? = null
    private var searchFrom: String? = null
    /**
     * Set to -1 when the intent has none, the same value that typed searches pass.
     */
    private var isAddHot = -1
    private var externalKeyword: String? = null
    /** True while the text in the box was set by a search, so the watcher does not ask for suggestions. */
    private var settingText = false

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    fun getSceneExtra(): String? = sceneExtra

    /**
     * Reads only scene, scene_extra, searchFrom, isAddHot and external_keyword; a null intent
     * leaves them null and isAddHot at -1.
     */
    override fun initIntent(): Boolean {
        scene = intent?.getStringExtra("scene")
        sceneExtra = intent?.getStringExtra("scene_extra")
        searchFrom = intent?.getStringExtra("searchFrom")
        isAddHot = intent?.getIntExtra("isAddHot", -1) ?: -1
        externalKeyword = intent?.getStringExtra("external_keyword")
        return true
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {}

    override fun initView() {
        // Created before the binding check, so the requests in initData have a view model even
        // when there is no binding.
        viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        val b = binding ?: return
        // The top bar style is NONE, so the container itself is padded by the status bar height.
        ViewUtil.setPadding(b.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
        b.zyFlBack.setOnClickListener { finish() }
        b.ivBack.setOnClickListener { finish() }
        b.ivClear.setOnClickListener { b.etSearch.setText("") }
        b.tvSearch.setOnClickListener { search(b.etSearch.text?.toString(), "input", -1) }
        b.ivSearch.setOnClickListener { search(b.etSearch.text?.toString(), "input", -1) }
        b.etSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            // IME actions may come with a null event, hence the safe call; a hardware Enter counts
            // only on key-down, so one press does not search twice.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || isEnter) {
                search(b.etSearch.text?.toString(), "input", -1)
                true
            } else false
        }
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text set by search is skipped; otherwise it would clear searchedWord and ask for
                // suggestions for the word just searched.
                if (settingText) return
                searchedWord = null
                val word = s?.toString()?.trim()
                // The trimmed word decides: "  " counts as empty and shows the home, and "ab "
                // asks for suggestions for "ab". In both cases the result view's pending task is
                // cancelled first.
                if (word.isNullOrEmpty()) {
                    b.ivClear.gone()
                    resultView?.cancelTask()
                    showHome()
                } else {
                    b.ivClear.visible()
                    resultView?.cancelTask()
                    requestSuggestions(word)
                }
            }
        })

        // Tapping a suggested word searches it with associate as the from value.
        preAdapter = SearchPreAdapter(this, this) { word -> search(word, "associate", -1) }
        b.layoutSearchPre.rvSearchPre.layoutManager = LinearLayoutManager(this)
        b.layoutSearchPre.rvSearchPre.adapter = preAdapter

        // Built with this activity in three roles and with the activity's view model; its root
        // fills rlSearchResult.
        resultView = SearchResultView(this, this, this, viewModel, scene).apply {
            setOnSearchResultListener(this@SearchActivity)
            setScene(scene)
            setFromPage("search")
            sceneExtra?.let { setSceneExtra(it) }
        }
        b.rlSearchResult.addView(resultView!!.rootView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // The not-found link is looked up in the activity's layout and opens the feedback dialog.
        findViewById<View>(R.id.tv_not_found_submit).setOnClickListener { showNotFoundDialog() }
    }

    override fun initData() {
        // Interstitial showing is switched on and the ad preloaded; it is shown later from
        // onWindowFocusChanged.
        SearchInterstitialAdManager.get().setEnableShowInterstitial(true)
        SearchInterstitialAdManager.get().preloadInterstitialAd(this)
        // the manual ads of the config's search pages, for the suggestions and the results
        SearchPreBiddingUtil.preloadSearchPreManualAd(this, Constants.adPkgConfigInfo?.searchPre)
        SearchResultBiddingUtil.preloadManualAd(this, Constants.adPkgConfigInfo?.searchResult)
        // Hot words and hot apps are requested even when an external keyword starts a search at
        // once, so the home is ready if the box is cleared.
        requestHotWords()
        requestHotApps()
        val keyword = externalKeyword
        // A blank external keyword opens the home instead of the empty-input toast.
        if (!keyword.isNullOrBlank()) {
            search(keyword, searchFrom, isAddHot)
        } else {
            showHome()
        }
    }

    private fun requestHotWords() {
        viewModel?.getSearchHotWords(this, BaseReq(), { resp ->
            if (isActivityNoOk(this)) return@getSearchHotWords
            // A reply that arrives after the activity is finishing, or without the home layout, is
            // ignored; otherwise the chips are rebuilt from scratch.
            val group = binding?.layoutSearchHome?.cgHotWords ?: return@getSearchHotWords
            group.removeAllViews()
            resp.hotWordList?.forEach { info ->
                val text = info?.getText()
                // Entries without text get no chip.
                if (TextUtils.isEmpty(text)) return@forEach
                group.addView(Chip(this).apply {
                    this.text = text
                    // A chip searches with hotWords as the from value and the word's hot value as
                    // addHot.
                    setOnClickListener { search(text, "hotWords", info.getHot()) }
                })
            }
            // The title shows only when at least one chip was added, and it is hidden on failure.
            binding?.layoutSearchHome?.tvHotWordTitle?.visibility =
                if (group.childCount > 0) View.VISIBLE else View.GONE
        }, { _, _ ->
            binding?.layoutSearchHome?.tvHotWordTitle?.gone()
        })
    }

    private fun requestHotApps() {
        // A fresh adapter on each call; this is the instance that download events and ads later
        // update.
        hotAppAdapter = HorizontalMoreDataAdapter(this, SEARCH_HOME_BLOCK_ID, "from_search_home_vertical", null, true, this)
        homeManager.getData(
            this, binding?.layoutSearchHome?.flHotApps, SEARCH_HOME_BLOCK_ID,
            getString(R.string.search_hot_apps), "search", hotAppAdapter, 0, scene, null,
            AtomicInteger(0), object : OnFixDataGetListener {
                override fun getAllRecommendPkgList(): MutableList<String>? = null
                override fun getRootView(rootView: View) {}
                // Bidding ads load only after the hot apps loaded successfully.
                override fun loadSuccess(isSuccess: Boolean) {
                    if (isSuccess) loadHotAppAds()
                }
                override fun loadFail(code: Int, message: String?) {}
            }, SnowFlakeUtil.sessionId
        )
    }

    /** The bidding ads of the hot apps' block (its apps as the block's answer was kept), merged into its rows as they come. */
    private fun loadHotAppAds() {
        // Works on the first block of the cached search-recommend data; nothing loads when there
        // is no block, its id is not a search-recommend block, or it has no apps.
        val block = SearchRecommendBiddingUtil.getCacheSeaRecData()?.blockList?.firstOrNull() ?: return
        val apps = block.appList
        if (!SearchRecommendBiddingUtil.isSearchRecommend(block.blockId ?: "") || apps.isNullOrEmpty()) return
        // One listener serves all three ad sources; only first-phase results are merged, and only
        // while the activity is alive and the adapter exists.
        val listener = object : AdTwoPhaseListener {
            override fun onAdFisrtResult(ads: MutableList<INativeAdResponse>?) {
                val adapter = hotAppAdapter ?: return
                if (isActivityNoOk(this@SearchActivity)) return
                SearchRecommendBiddingUtil.convertAdAppBiddingRecommend(adapter, adapter.data, ads, SEARCH_HOME_BLOCK_ID)
            }

            override fun onAdScendResult(ads: MutableList<INativeAdResponse>?) {}
        }
        // Each source loads only when getPkgList returns a list for it.
        SearchRecommendBiddingUtil.getPkgList(apps, SearchRecommendBiddingUtil.AD_FROM_YLH)?.let {
            SearchRecommendBiddingUtil.loadYlhNativeAd(this, it, listener, SEARCH_HOME_BLOCK_ID, scene)
        }
        SearchRecommendBiddingUtil.getPkgList(apps, SearchRecommendBiddingUtil.AD_FROM_BD)?.let {
            SearchRecommendBiddingUtil.loadBdNativeAd(this, it, listener, SEARCH_HOME_BLOCK_ID, scene)
        }
        SearchRecommendBiddingUtil.getPkgList(apps, SearchRecommendBiddingUtil.AD_FROM_CSJ)?.let {
            SearchRecommendBiddingUtil.loadCsjNativeAd(this, it, listener, SEARCH_HOME_BLOCK_ID, scene)
        }
    }

    /**
     * wanted is checked when an answer arrives, not when the request is sent: type ab and then
     * abc, and the answer for ab finds abc in the box and is dropped.
     */
    private fun requestSuggestions(word: String) {
        // A late answer for a word that is no longer in the box is dropped, and so is one for the word just
        // searched: its results (or not-found tip) stay.
        val wanted = {
            !isActivityNoOk(this) && TextUtils.equals(binding?.etSearch?.text?.toString()?.trim(), word)
                && !TextUtils.equals(searchedWord, word)
        }
        // A failed request leaves the screen as it was.
        viewModel?.getSearchPre(this, SearchPreReq(word), { resp ->
            if (!wanted()) return@getSearchPre
            // the manual and the kept bidding ads go among the apps, up to the config's count for the page;
            // the bidding ads loaded for these apps join as they come
            val adCount = AtomicInteger(Constants.adPkgConfigInfo?.searchPre?.addNum ?: 0)
            // Manual ads come first, then the cached bidding ads; a null cache adds none.
            val ads = SearchPreBiddingUtil.getSearchPreManualAdList() + (SearchPreBiddingUtil.getCacheAdList() ?: emptyList())
            // rows is a var: the later bidding merge starts from the rows that already hold these
            // ads, and it uses the same counter.
            var rows = SearchPreBiddingUtil.handleAdAndAppList(resp.appList, ads, adCount)
            preAdapter?.setSuggestions(rows, resp.wordList)
            showPre()
            SearchPreBiddingUtil.loadPageNativeAd(this, word, resp.appList, System.currentTimeMillis(), { loaded ->
                if (!wanted()) return@loadPageNativeAd
                rows = SearchPreBiddingUtil.handleAdAndAppList(rows, loaded, adCount)
                preAdapter?.setSuggestions(rows, resp.wordList)
            }, SnowFlakeUtil.sessionId)
        }, { _, _ -> }, SnowFlakeUtil.sessionId)
    }

    /** Runs the search for word; blank input is refused with a tip and the home stays. */
    private fun search(word: String?, from: String?, addHot: Int) {
        // Called with the box text, a suggestion, a hot word or the external keyword; the trimmed
        // word is the one searched and shown.
        val keyword = word?.trim()
        if (keyword.isNullOrEmpty()) {
            ToastUtil.showToast(R.string.search_input_empty)
            return
        }
        binding?.let { b ->
            settingText = true
            // setText fires the TextWatcher synchronously, which is why settingText is set just
            // before it and cleared right after.
            b.etSearch.setText(keyword)
            // Moves the cursor to the end of the word.
            b.etSearch.setSelection(keyword.length)
            settingText = false
            b.ivClear.visible()
            KeyboardUtils.hideSoftInput(this)
        }
        // Recorded after the text is set, so the guarded watcher cannot clear it.
        searchedWord = keyword
        // The loading view stays up until a SearchResultListener callback picks the next panel.
        showLoading()
        // a new search starts at the first page with a request pending (the view drops answers while none is)
        resultView?.clearSearchRecord()
        resultView?.disposeSearchBtnEvent()
        resultView?.searchRequestFirst(keyword, from, addHot, null)
    }

    /**
     * Each show method sets all six views, so exactly one panel stays up; sv is shown only by
     * searchNotFound.
     */
    private fun showHome() {
        binding?.apply {
            layoutSearchHome.root.visible()
            layoutSearchPre.root.gone()
            layoutSensitivityTip.root.gone()
            loadingView.gone()
            rlSearchResult.gone()
            sv.gone()
        }
    }

    private fun showPre() {
        binding?.apply {
            layoutSearchHome.root.gone()
            layoutSearchPre.root.visible()
            layoutSensitivityTip.root.gone()
            loadingView.gone()
            rlSearchResult.gone()
            sv.gone()
        }
    }

    private fun showLoading() {
        binding?.apply {
            layoutSearchHome.root.gone()
            layoutSearchPre.root.gone()
            layoutSensitivityTip.root.gone()
            loadingView.visible()
            rlSearchResult.gone()
            sv.gone()
        }
    }

    private fun showResult() {
        binding?.apply {
            layoutSearchHome.root.gone()
            layoutSearchPre.root.gone()
            layoutSensitivityTip.root.gone()
            loadingView.gone()
            rlSearchResult.visible()
            sv.gone()
        }
    }

    override fun searchSuccess() = showResult()

    /** No app matched: the not-found tip, whose link lets the user tell the market what was missing. */
    override fun searchNotFound() {
        showResult()
        binding?.sv?.visible()
    }

    private fun showNotFoundDialog() {
        // The keyword is read from the box when the dialog opens, not when it is confirmed.
        val keyword = binding?.etSearch?.text?.toString()?.trim()
        val dialog = SearchNotFoundDialogFragment.Builder().build()
        dialog.setOnYesOrNoListener(object : OnYesOrNoListener {
            override fun clickYes() {
                val req = NoSearchReq().apply {
                    this.keyword = keyword
                    // An empty app-name field falls back to the keyword.
                    appName = dialog.et.text?.toString()?.trim().takeUnless { it.isNullOrEmpty() } ?: keyword
                }
                viewModel?.noAppFoundCommit(this@SearchActivity, req,
                    { ToastUtil.showToast(R.string.search_not_found_sent) },
                    { _, _ -> ToastUtil.showToast(R.string.zy_no_network_error) })
                // The dialog closes at once; a toast reports the outcome when the request answers.
                dialog.dismiss()
            }

            override fun clickNo() {}
        })
        dialog.show(supportFragmentManager, SearchNotFoundDialogFragment.TAG)
    }

    override fun searchFailure() {
        // A failure still shows the result panel, along with a network toast.
        showResult()
        ToastUtil.showToast(R.string.zy_no_network_error)
    }

    override fun searchSensitivityTip() {
        // The tip replaces every other panel, sv included.
        binding?.apply {
            layoutSearchHome.root.gone()
            layoutSearchPre.root.gone()
            loadingView.gone()
            rlSearchResult.gone()
            sv.gone()
            layoutSensitivityTip.root.visible()
        }
    }

    /**
     * A RemoteException counts as not paused and returns false.
     */
    override fun downloadPause(packageName: String?, categoryId: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, categoryId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, iconUrl: String?,
        downloadUrl: String?, apkMd5: String?, apkSize: Long, versionCode: Int, obbSize: Long,
        obbUrl: String?, categoryId: Int, categoryName: String?, downloadType: Int, source: Int,
        position: Int, extra1: String?, extra2: String?, extra3: String?, extra4: String?,
        extra5: String?, status: Int, tag1: String?, tag2: String?, tag3: String?, tag4: String?,
        tag5: String?
    ) {
        try {
            // As in the other list screens, versionName is not passed on; the arguments that
            // follow keep their positions.
            addDownloadApk(
                packageName, appName, iconUrl, downloadUrl, apkMd5, apkSize, versionCode,
                obbSize, obbUrl, categoryId, categoryName, downloadType, source, position, extra1,
                extra2, extra3, extra4, extra5, status, tag1, tag2, tag3, tag4, tag5
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // The rows are redrawn even when adding the download threw.
        resultView?.notifyDataSetChanged(packageName)
        preAdapter?.notifyAdapter(packageName)
    }

    /** A download event redraws the result, suggestion and hot-app rows of its package, whose buttons show the task's state. */
    private fun updateProgressUpdate(eventInfo: DownloadEventInfo?) {
        resultView?.notifyDataSetChanged(eventInfo?.pkgName)
        preAdapter?.notifyAdapter(eventInfo?.pkgName)
        homeManager.notifyData(hotAppAdapter, eventInfo?.pkgName)
    }

    /**
     * Only these four events redraw rows here, through updateProgressUpdate.
     */
    override fun onApkDownloading(eventInfo: DownloadEventInfo?) = updateProgressUpdate(eventInfo)

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo?) = updateProgressUpdate(eventInfo)

    override fun onDownloadPaused(eventInfo: DownloadEventInfo?) = updateProgressUpdate(eventInfo)

    override fun onDownloadComplete(eventInfo: DownloadEventInfo?) = updateProgressUpdate(eventInfo)

    // The search interstitial shows once loaded while this screen is visible and focused.
    override fun onResume() {
        super.onResume()
        SearchInterstitialAdManager.get().setIsActivityVisible(true)
    }

    override fun onPause() {
        super.onPause()
        SearchInterstitialAdManager.get().setIsActivityVisible(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SearchInterstitialAdManager.get().setIsActivityFocusable(hasFocus)
        // Focus is reported on every change; on gaining focus, the ad is asked to show only for
        // SEARCH_INTERSTITIAL_TYPE 16 or 17.
        if (hasFocus && (Constants.SEARCH_INTERSTITIAL_TYPE == 16 || Constants.SEARCH_INTERSTITIAL_TYPE == 17)) {
            SearchInterstitialAdManager.get().showInterstitialAd(this)
        }
    }

    override fun onDestroy() {
        // Clears the manual ad lists preloaded in initData, frees the result view's resources and
        // cancels the view model's requests, all before super.onDestroy.
        SearchPreBiddingUtil.clearManualAdList()
        SearchResultBiddingUtil.clearManualAdList()
        resultView?.freeViewResource()
        viewModel?.cancelAll()
        super.onDestroy()
    }
}
