/*
 * Holds the optional detail values of a unify report as a plain mutable bean: callers create it,
 * fill in whichever fields apply through the setters, and read them back through the getters. No
 * method checks or transforms a value, and instances share nothing. String fields start as null
 * and may be set back to null. The int fields have no null state, so three of them start at -1 and
 * isInsertAd starts at 0.
 */
package com.market.statistics.unify;

import org.jetbrains.annotations.Nullable;

public final class UnifyReportOtherReq {

    @Nullable private String adCodeId;
    @Nullable private String adDownFailMsg;
    @Nullable private String adId;
    @Nullable private String adSourceId;
    @Nullable private String adUniqueId;
    /**
     * Starts at -1 rather than the int default of 0, so a freshly built instance reports -1
     * through isAddHot(). Reading -1 back cannot tell an untouched field from one explicitly set
     * to -1.
     */
    private int isAddHot = -1;
    @Nullable private String duration;
    @Nullable private String event;
    @Nullable private String hotWords;
    /**
     * Defaults to -1 like isAddHot, so an index of 0 appears only after a caller sets it.
     */
    private int index = -1;
    @Nullable private String installFrom;
    /**
     * Has no initializer, so it starts at the int default of 0, unlike the three other int fields.
     */
    private int isInsertAd;
    @Nullable private String newAdScene;
    @Nullable private String pageType;
    @Nullable private String pkgName;
    @Nullable private String price;
    @Nullable private String query;
    @Nullable private String scene;
    /**
     * Also starts at -1, so switchState, index and isAddHot give the same reading when unset,
     * while isInsertAd does not.
     */
    private int switchState = -1;
    @Nullable private String traceId;
    @Nullable private String trackData;
    @Nullable private String unInstallScene;

    @Nullable
    public final String getAdCodeId() {
        return adCodeId;
    }

    @Nullable
    public final String getAdDownFailMsg() {
        return adDownFailMsg;
    }

    @Nullable
    public final String getAdId() {
        return adId;
    }

    @Nullable
    public final String getAdSourceId() {
        return adSourceId;
    }

    @Nullable
    public final String getAdUniqueId() {
        return adUniqueId;
    }

    @Nullable
    public final String getDuration() {
        return duration;
    }

    @Nullable
    public final String getEvent() {
        return event;
    }

    @Nullable
    public final String getHotWords() {
        return hotWords;
    }

    public final int getIndex() {
        return index;
    }

    @Nullable
    public final String getInstallFrom() {
        return installFrom;
    }

    @Nullable
    public final String getNewAdScene() {
        return newAdScene;
    }

    @Nullable
    public final String getPageType() {
        return pageType;
    }

    @Nullable
    public final String getPkgName() {
        return pkgName;
    }

    @Nullable
    public final String getPrice() {
        return price;
    }

    @Nullable
    public final String getQuery() {
        return query;
    }

    @Nullable
    public final String getScene() {
        return scene;
    }

    public final int getSwitchState() {
        return switchState;
    }

    @Nullable
    public final String getTraceId() {
        return traceId;
    }

    @Nullable
    public final String getTrackData() {
        return trackData;
    }

    @Nullable
    public final String getUnInstallScene() {
        return unInstallScene;
    }

    /**
     * The getter keeps the field's is-prefixed name and returns an int, not a boolean. Its setter
     * drops the prefix and is named setAddHot.
     */
    public final int isAddHot() {
        return isAddHot;
    }

    /**
     * Follows the same naming pattern as isAddHot(): the setter is setInsertAd, and a fresh
     * instance returns 0 here.
     */
    public final int isInsertAd() {
        return isInsertAd;
    }

    /**
     * Setters store the argument as given, with no validation or trimming, so a null or empty
     * string replaces any earlier value.
     */
    public final void setAdCodeId(@Nullable String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public final void setAdDownFailMsg(@Nullable String adDownFailMsg) {
        this.adDownFailMsg = adDownFailMsg;
    }

    public final void setAdId(@Nullable String adId) {
        this.adId = adId;
    }

    public final void setAdSourceId(@Nullable String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public final void setAdUniqueId(@Nullable String adUniqueId) {
        this.adUniqueId = adUniqueId;
    }

    public final void setAddHot(int isAddHot) {
        this.isAddHot = isAddHot;
    }

    public final void setDuration(@Nullable String duration) {
        this.duration = duration;
    }

    public final void setEvent(@Nullable String event) {
        this.event = event;
    }

    public final void setHotWords(@Nullable String hotWords) {
        this.hotWords = hotWords;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setInsertAd(int isInsertAd) {
        this.isInsertAd = isInsertAd;
    }

    public final void setInstallFrom(@Nullable String installFrom) {
        this.installFrom = installFrom;
    }

    public final void setNewAdScene(@Nullable String newAdScene) {
        this.newAdScene = newAdScene;
    }

    public final void setPageType(@Nullable String pageType) {
        this.pageType = pageType;
    }

    public final void setPkgName(@Nullable String pkgName) {
        this.pkgName = pkgName;
    }

    public final void setPrice(@Nullable String price) {
        this.price = price;
    }

    public final void setQuery(@Nullable String query) {
        this.query = query;
    }

    public final void setScene(@Nullable String scene) {
        this.scene = scene;
    }

    public final void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public final void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    public final void setTrackData(@Nullable String trackData) {
        this.trackData = trackData;
    }

    public final void setUnInstallScene(@Nullable String unInstallScene) {
        this.unInstallScene = unInstallScene;
    }
}
