/*
 * Holds everything one list row needs as plain fields. Each field has a getter and setter that
 * store or return it directly, with no checks or copying. A few read-only checks (hasRecommend,
 * isInsertAd, hasRecommendApp) work out their answer from those fields at call time, so they
 * reflect whatever was last set. Collection fields are handed out by reference, so callers fill or
 * trim them in place. Every field is transient, so Java serialization of a row writes none of this
 * state. No call order is required: unset fields read as null, false, 0 or -1.
 */
package bean;

import com.market.net.data.AppInfoBto;
import com.market.net.data.AssemblyInfoBto;
import com.market.net.data.CornerIconInfoBto;
import com.market.net.data.CustomStyle;
import com.market.net.data.HotWordInfo;
import com.market.net.data.ImageAssInfoBto;
import com.market.net.data.OrderInfoBto;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.bean.RecommendLabelBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row of a page list as the adapters show it (itemType picks the holder): a block's apps or images, a single app, or an ad that stands in for an app (type 1: the bidding utils call the item type so) with the app's display fields copied onto it. Built on the client from GetPageAssemblyListResp; also keeps the row's scroll and exposure state.
 */
public class HomeListBean implements Serializable {

    /**
     * Defaults to 0 until a setter runs. getItemType/setItemType and getType/setType all read and
     * write this one field, so the two names never disagree.
     */
    private transient int itemType;
    private transient int status;
    /**
     * Stored exactly as set. Nothing in this class updates it when rows are inserted or removed,
     * so code that reorders rows must set it again on each moved row.
     */
    private transient int position;
    private transient int reqPage;
    private transient String sessionId;
    private transient String traceId;
    private transient String blockId;
    private transient String pageId;
    private transient String pageCode;
    private transient String pageName;
    private transient String title;
    private transient String titleName;
    private transient int titleColorType;
    private transient String moduleId;
    private transient String moduleName;
    private transient String moduleType;
    private transient String moduleCode;
    private transient String templateId;
    private transient String columnId;
    private transient String interfaceName;
    private transient String sceneExtra;
    private transient String reportTag;
    private transient String posId;
    private transient String fenvezoId;
    private transient boolean showAdTag;
    /**
     * Read raw by getInsertAd. isInsertAd treats only the value 1 as true, so 0, 2 or -1 all count
     * as not inserted while getInsertAd still returns them unchanged.
     */
    private transient int insertAd;
    private transient String trackData;
    private transient String next;
    private transient boolean notFilterApp;
    /**
     * Independent of the three ad lists further down. Setting this single response does not add it
     * to adList, adResponseList or adResponses, and filling those lists does not set this field.
     */
    private transient INativeAdResponse adResponse;
    private transient AppInfoBto appInfo;
    private transient AppInfoBto singleAppInfo;
    /**
     * appList and appInfoList are separate references that both start null. Setting one leaves the
     * other untouched, so a reader must use the same list the builder filled, or it sees null.
     */
    private transient List<AppInfoBto> appList;
    private transient List<AppInfoBto> appInfoList;
    /**
     * Child rows are instances of this same class, so a row can hold other rows. verticalList,
     * homeListBeans and subItems are three separate lists, each null until set.
     */
    private transient List<HomeListBean> verticalList;
    /**
     * The five image lists and imageAssInfo are stored independently and start null. Nothing here
     * copies one into another, so for example setBannerList leaves getImageList returning whatever
     * it held before.
     */
    private transient List<ImageAssInfoBto> imageList;
    private transient ImageAssInfoBto imageAssInfo;
    private transient List<ImageAssInfoBto> imageAssInfoList;
    private transient List<ImageAssInfoBto> imageAssList;
    private transient List<ImageAssInfoBto> imageInfoList;
    private transient List<ImageAssInfoBto> bannerList;
    private transient List<HotWordInfo> hotWordList;
    private transient List<HomeListBean> homeListBeans;
    private transient List<HomeListBean> subItems;
    private transient AssemblyInfoBto assemblyInfo;
    private transient String name;
    private transient String imgUrl;
    private transient String newLabelName;
    private transient String briefDesc;
    /**
     * The flag and customStyle are stored apart. needShowCustom can be true while customStyle is
     * still null, so code that reads both must check the style for null before using it.
     */
    private transient boolean needShowCustom;
    private transient CustomStyle customStyle;
    private transient int proType;
    private transient OrderInfoBto orderInfo;
    private transient long ipoDate;
    private transient int gift;
    private transient List<RecommendLabelBean> recommendLabel;
    private transient CornerIconInfoBto cornerMarkInfo;
    /**
     * The paging flags below are independent booleans, all false at first. No method here derives
     * one from another; for example, setHasMore(false) leaves loadMoreEnd and noMoreFooter as they
     * were.
     */
    private transient int currentPage;
    private transient boolean adRequested;
    private transient boolean loadMoreEnd;
    private transient boolean noMoreFooter;
    private transient boolean hasMore;
    private transient boolean loading;
    private transient boolean loadMoreBlocked;
    /**
     * Starts at -1 rather than the int default 0, so an index of 0 can be told apart from never
     * set.
     */
    private transient int lastVisiblePosition = -1;
    private transient int lastExposedPosition = -1;
    /**
     * Every field is transient and the class has no readObject. A deserialized instance therefore
     * skips these initializers: this list and the others set to new lists come back null, and the
     * -1 counters come back 0.
     */
    private transient List<Integer> noEffectiveIndexList = new ArrayList<>();
    /**
     * A HashSet, so adding the same index twice keeps one copy, and iterating does not follow
     * insertion order. The Integer lists nearby keep both duplicates and order.
     */
    private transient Set<Integer> exposedIndexes = new HashSet<>();
    private transient AppInfoBto secondAppInfo;
    private transient AppInfoBto thirdAppInfo;
    /**
     * Each flag is stored apart from the data it sits beside. showDetailRecommend can be true with
     * detailRecommendList null, and showDetailAd true with detailAdData null, so readers check
     * both.
     */
    private transient List<AppInfoBto> detailRecommendList;
    private transient boolean showDetailRecommend;
    private transient INativeAdResponse detailAdData;
    private transient boolean showDetailAd;
    private transient String recommendTitle;
    /**
     * recommendAppList and recommendList are distinct lists. hasRecommend reads only
     * recommendList, and the hasRecommendApp flag is set by callers, not worked out from either
     * list.
     */
    private transient List<AppInfoBto> recommendAppList;
    private transient List<AppInfoBto> recommendList;
    private transient boolean hasRecommendApp;
    /** The ad request for this row's recommendations has answered. */
    private transient boolean adResult;
    private transient String code;
    private transient String sceneId;
    private transient String sceneName;
    private transient String extraInfo;
    /**
     * Plain ints that both start at 0. Nothing here keeps adIndex below adTotal, so a caller that
     * indexes an ad list with adIndex must check the bound itself.
     */
    private transient int adIndex;
    private transient int adTotal;
    /**
     * adList and adResponseList start null while adResponses starts as an empty list. On a fresh
     * row only adResponses can be appended to without a null check.
     */
    private transient List<INativeAdResponse> adList;
    private transient List<INativeAdResponse> adResponseList;
    private transient List<INativeAdResponse> adResponses = new ArrayList<>();
    /**
     * adNameList, appNameList and packageNames are three separate lists that start empty. Nothing
     * here keeps their sizes or order matched.
     */
    private transient List<String> adNameList = new ArrayList<>();
    private transient List<String> appNameList = new ArrayList<>();
    private transient List<String> packageNames = new ArrayList<>();
    /**
     * Each of these counters starts at -1 and is stored on its own. Setting one, for example
     * setLastVisible(7), leaves lastVisibleIndex, lastVisiblePos and lastVisiblePosition
     * unchanged.
     */
    private transient int firstPosition = -1;
    private transient int lastPosition = -1;
    private transient int lastVisible = -1;
    private transient int lastVisibleIndex = -1;
    private transient int lastVisiblePos = -1;
    private transient int exposeStartIndex = -1;
    private transient int exposeStartPosition = -1;
    private transient int exposedPosition = -1;
    private transient int exposedStart = -1;
    /**
     * Unlike the counters around them, reportStart and reportStartIndex start at 0. An unset value
     * therefore reads the same as a real start at index 0.
     */
    private transient int reportStart;
    private transient int reportStartIndex;
    private transient int reportedEndIndex = -1;
    private transient int reportedPos = -1;
    /**
     * A List, not a Set. Adding index 3 twice stores it twice, and checking whether an index is
     * present walks the whole list.
     */
    private transient List<Integer> reportedIndexes = new ArrayList<>();
    /**
     * Both pending lists start empty and are separate from reportedIndexes. Nothing here moves an
     * entry from pending to reported, so callers must do that themselves.
     */
    private transient List<Integer> pendingExposeIndexes = new ArrayList<>();
    private transient List<Integer> pendingExposePositions = new ArrayList<>();

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Alias for getItemType. For example, after setItemType(5) this returns 5.
     */
    public int getType() {
        return itemType;
    }

    /**
     * Writes the same field as setItemType. After setType(2), getItemType returns 2.
     */
    public void setType(int type) {
        this.itemType = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getReqPage() {
        return reqPage;
    }

    public void setReqPage(int reqPage) {
        this.reqPage = reqPage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getTitleColorType() {
        return titleColorType;
    }

    public void setTitleColorType(int titleColorType) {
        this.titleColorType = titleColorType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getSceneExtra() {
        return sceneExtra;
    }

    public void setSceneExtra(String sceneExtra) {
        this.sceneExtra = sceneExtra;
    }

    public String getReportTag() {
        return reportTag;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getFenvezoId() {
        return fenvezoId;
    }

    public void setFenvezoId(String fenvezoId) {
        this.fenvezoId = fenvezoId;
    }

    public boolean isShowAdTag() {
        return showAdTag;
    }

    public void setShowAdTag(boolean showAdTag) {
        this.showAdTag = showAdTag;
    }

    public int getInsertAd() {
        return insertAd;
    }

    public void setInsertAd(int insertAd) {
        this.insertAd = insertAd;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isNotFilterApp() {
        return notFilterApp;
    }

    public void setNotFilterApp(boolean notFilterApp) {
        this.notFilterApp = notFilterApp;
    }

    public INativeAdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(INativeAdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public AppInfoBto getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBto appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfoBto getSingleAppInfo() {
        return singleAppInfo;
    }

    public void setSingleAppInfo(AppInfoBto singleAppInfo) {
        this.singleAppInfo = singleAppInfo;
    }

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public List<AppInfoBto> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfoBto> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<HomeListBean> getVerticalList() {
        return verticalList;
    }

    public void setVerticalList(List<HomeListBean> verticalList) {
        this.verticalList = verticalList;
    }

    public List<ImageAssInfoBto> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageAssInfoBto> imageList) {
        this.imageList = imageList;
    }

    public ImageAssInfoBto getImageAssInfo() {
        return imageAssInfo;
    }

    public void setImageAssInfo(ImageAssInfoBto imageAssInfo) {
        this.imageAssInfo = imageAssInfo;
    }

    public List<ImageAssInfoBto> getImageAssInfoList() {
        return imageAssInfoList;
    }

    public void setImageAssInfoList(List<ImageAssInfoBto> imageAssInfoList) {
        this.imageAssInfoList = imageAssInfoList;
    }

    public List<ImageAssInfoBto> getImageAssList() {
        return imageAssList;
    }

    public void setImageAssList(List<ImageAssInfoBto> imageAssList) {
        this.imageAssList = imageAssList;
    }

    public List<ImageAssInfoBto> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageAssInfoBto> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public List<ImageAssInfoBto> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ImageAssInfoBto> bannerList) {
        this.bannerList = bannerList;
    }

    public List<HotWordInfo> getHotWordList() {
        return hotWordList;
    }

    public void setHotWordList(List<HotWordInfo> hotWordList) {
        this.hotWordList = hotWordList;
    }

    public List<HomeListBean> getHomeListBeans() {
        return homeListBeans;
    }

    public void setHomeListBeans(List<HomeListBean> homeListBeans) {
        this.homeListBeans = homeListBeans;
    }

    public List<HomeListBean> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<HomeListBean> subItems) {
        this.subItems = subItems;
    }

    public AssemblyInfoBto getAssemblyInfo() {
        return assemblyInfo;
    }

    public void setAssemblyInfo(AssemblyInfoBto assemblyInfo) {
        this.assemblyInfo = assemblyInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNewLabelName() {
        return newLabelName;
    }

    public void setNewLabelName(String newLabelName) {
        this.newLabelName = newLabelName;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public boolean isNeedShowCustom() {
        return needShowCustom;
    }

    public void setNeedShowCustom(boolean needShowCustom) {
        this.needShowCustom = needShowCustom;
    }

    public CustomStyle getCustomStyle() {
        return customStyle;
    }

    public void setCustomStyle(CustomStyle customStyle) {
        this.customStyle = customStyle;
    }

    public int getProType() {
        return proType;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    public OrderInfoBto getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBto orderInfo) {
        this.orderInfo = orderInfo;
    }

    public long getIpoDate() {
        return ipoDate;
    }

    public void setIpoDate(long ipoDate) {
        this.ipoDate = ipoDate;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public List<RecommendLabelBean> getRecommendLabel() {
        return recommendLabel;
    }

    public void setRecommendLabel(List<RecommendLabelBean> recommendLabel) {
        this.recommendLabel = recommendLabel;
    }

    public CornerIconInfoBto getCornerMarkInfo() {
        return cornerMarkInfo;
    }

    public void setCornerMarkInfo(CornerIconInfoBto cornerMarkInfo) {
        this.cornerMarkInfo = cornerMarkInfo;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isAdRequested() {
        return adRequested;
    }

    /**
     * Only stores the flag. Nothing in this class clears it, so a row reused for a new request
     * keeps true until a caller sets it back to false.
     */
    public void setAdRequested(boolean adRequested) {
        this.adRequested = adRequested;
    }

    public boolean isLoadMoreEnd() {
        return loadMoreEnd;
    }

    public void setLoadMoreEnd(boolean loadMoreEnd) {
        this.loadMoreEnd = loadMoreEnd;
    }

    public boolean isNoMoreFooter() {
        return noMoreFooter;
    }

    public void setNoMoreFooter(boolean noMoreFooter) {
        this.noMoreFooter = noMoreFooter;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoadMoreBlocked() {
        return loadMoreBlocked;
    }

    public void setLoadMoreBlocked(boolean loadMoreBlocked) {
        this.loadMoreBlocked = loadMoreBlocked;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    public int getLastExposedPosition() {
        return lastExposedPosition;
    }

    public void setLastExposedPosition(int lastExposedPosition) {
        this.lastExposedPosition = lastExposedPosition;
    }

    /**
     * Returns the live list, not a copy. Adding to the result changes this row's state, and after
     * setNoEffectiveIndexList(null) later callers get null instead of an empty list.
     */
    public List<Integer> getNoEffectiveIndexList() {
        return noEffectiveIndexList;
    }

    /**
     * Keeps the reference it is given. The caller and the row then share one list, and later
     * changes made through either show up in both.
     */
    public void setNoEffectiveIndexList(List<Integer> noEffectiveIndexList) {
        this.noEffectiveIndexList = noEffectiveIndexList;
    }

    /**
     * Returns the live set, so adding an index through the result marks it on this row directly.
     */
    public Set<Integer> getExposedIndexes() {
        return exposedIndexes;
    }

    public void setExposedIndexes(Set<Integer> exposedIndexes) {
        this.exposedIndexes = exposedIndexes;
    }

    public AppInfoBto getSecondAppInfo() {
        return secondAppInfo;
    }

    public void setSecondAppInfo(AppInfoBto secondAppInfo) {
        this.secondAppInfo = secondAppInfo;
    }

    public AppInfoBto getThirdAppInfo() {
        return thirdAppInfo;
    }

    public void setThirdAppInfo(AppInfoBto thirdAppInfo) {
        this.thirdAppInfo = thirdAppInfo;
    }

    public List<AppInfoBto> getDetailRecommendList() {
        return detailRecommendList;
    }

    public void setDetailRecommendList(List<AppInfoBto> detailRecommendList) {
        this.detailRecommendList = detailRecommendList;
    }

    public boolean isShowDetailRecommend() {
        return showDetailRecommend;
    }

    public void setShowDetailRecommend(boolean showDetailRecommend) {
        this.showDetailRecommend = showDetailRecommend;
    }

    public INativeAdResponse getDetailAdData() {
        return detailAdData;
    }

    public void setDetailAdData(INativeAdResponse detailAdData) {
        this.detailAdData = detailAdData;
    }

    public boolean isShowDetailAd() {
        return showDetailAd;
    }

    public void setShowDetailAd(boolean showDetailAd) {
        this.showDetailAd = showDetailAd;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public List<AppInfoBto> getRecommendAppList() {
        return recommendAppList;
    }

    public void setRecommendAppList(List<AppInfoBto> recommendAppList) {
        this.recommendAppList = recommendAppList;
    }

    public List<AppInfoBto> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<AppInfoBto> recommendList) {
        this.recommendList = recommendList;
    }

    public boolean isHasRecommendApp() {
        return hasRecommendApp;
    }

    public void setHasRecommendApp(boolean hasRecommendApp) {
        this.hasRecommendApp = hasRecommendApp;
    }

    /**
     * Stored apart from adRequested. A row can read adRequested true with adResult still false
     * while the answer is pending, and neither setter changes the other.
     */
    public boolean isAdResult() {
        return adResult;
    }

    public void setAdResult(boolean adResult) {
        this.adResult = adResult;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public int getAdTotal() {
        return adTotal;
    }

    public void setAdTotal(int adTotal) {
        this.adTotal = adTotal;
    }

    public List<INativeAdResponse> getAdList() {
        return adList;
    }

    public void setAdList(List<INativeAdResponse> adList) {
        this.adList = adList;
    }

    public List<INativeAdResponse> getAdResponseList() {
        return adResponseList;
    }

    public void setAdResponseList(List<INativeAdResponse> adResponseList) {
        this.adResponseList = adResponseList;
    }

    public List<INativeAdResponse> getAdResponses() {
        return adResponses;
    }

    public void setAdResponses(List<INativeAdResponse> adResponses) {
        this.adResponses = adResponses;
    }

    public List<String> getAdNameList() {
        return adNameList;
    }

    public void setAdNameList(List<String> adNameList) {
        this.adNameList = adNameList;
    }

    public List<String> getAppNameList() {
        return appNameList;
    }

    public void setAppNameList(List<String> appNameList) {
        this.appNameList = appNameList;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastVisible() {
        return lastVisible;
    }

    public void setLastVisible(int lastVisible) {
        this.lastVisible = lastVisible;
    }

    public int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    public void setLastVisibleIndex(int lastVisibleIndex) {
        this.lastVisibleIndex = lastVisibleIndex;
    }

    public int getLastVisiblePos() {
        return lastVisiblePos;
    }

    public void setLastVisiblePos(int lastVisiblePos) {
        this.lastVisiblePos = lastVisiblePos;
    }

    public int getExposeStartIndex() {
        return exposeStartIndex;
    }

    public void setExposeStartIndex(int exposeStartIndex) {
        this.exposeStartIndex = exposeStartIndex;
    }

    public int getExposeStartPosition() {
        return exposeStartPosition;
    }

    public void setExposeStartPosition(int exposeStartPosition) {
        this.exposeStartPosition = exposeStartPosition;
    }

    public int getExposedPosition() {
        return exposedPosition;
    }

    public void setExposedPosition(int exposedPosition) {
        this.exposedPosition = exposedPosition;
    }

    public int getExposedStart() {
        return exposedStart;
    }

    public void setExposedStart(int exposedStart) {
        this.exposedStart = exposedStart;
    }

    public int getReportStart() {
        return reportStart;
    }

    public void setReportStart(int reportStart) {
        this.reportStart = reportStart;
    }

    public int getReportStartIndex() {
        return reportStartIndex;
    }

    public void setReportStartIndex(int reportStartIndex) {
        this.reportStartIndex = reportStartIndex;
    }

    public int getReportedEndIndex() {
        return reportedEndIndex;
    }

    public void setReportedEndIndex(int reportedEndIndex) {
        this.reportedEndIndex = reportedEndIndex;
    }

    public int getReportedPos() {
        return reportedPos;
    }

    public void setReportedPos(int reportedPos) {
        this.reportedPos = reportedPos;
    }

    public List<Integer> getReportedIndexes() {
        return reportedIndexes;
    }

    public void setReportedIndexes(List<Integer> reportedIndexes) {
        this.reportedIndexes = reportedIndexes;
    }

    public List<Integer> getPendingExposeIndexes() {
        return pendingExposeIndexes;
    }

    public void setPendingExposeIndexes(List<Integer> pendingExposeIndexes) {
        this.pendingExposeIndexes = pendingExposeIndexes;
    }

    public List<Integer> getPendingExposePositions() {
        return pendingExposePositions;
    }

    public void setPendingExposePositions(List<Integer> pendingExposePositions) {
        this.pendingExposePositions = pendingExposePositions;
    }

    /** Whether the row has recommended apps to show under it. */
    public boolean hasRecommendApp() {
        // Reads the same field as isHasRecommendApp. Neither method looks at recommendAppList or
        // recommendList, so the flag can be true while both lists are null.
        return hasRecommendApp;
    }

    /** Whether a recommendation list came with the row. */
    public boolean hasRecommend() {
        // A null list and an empty list both give false; a list of one app gives true. Because
        // only recommendList is read, this can disagree with hasRecommendApp().
        return recommendList != null && !recommendList.isEmpty();
    }

    public boolean isInsertAd() {
        // Exactly 1 gives true. For example, insertAd 1 gives true, while 0 or 2 give false.
        return insertAd == 1;
    }

    /**
     * Declared after the methods but transient like the rest. Both start null until their setters
     * run.
     */
    private transient String pageContent;
    private transient String adId;

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /** True while a recommendation request for this row is on the way. */
    private transient boolean recommendRequesting;
    /** The row's exposure was reported; it is reported once. */
    private transient boolean reportShow;

    public void setRecommendRequesting(boolean recommendRequesting) {
        this.recommendRequesting = recommendRequesting;
    }

    /**
     * Returns false on a fresh row and after any setReportShow(false).
     */
    public boolean isReportShow() {
        return reportShow;
    }

    /**
     * Only stores the flag. To report once, a caller must read isReportShow before reporting and
     * set it to true afterwards, because a later setReportShow(false) would allow another report.
     */
    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }
}
