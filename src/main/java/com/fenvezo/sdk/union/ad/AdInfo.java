/*
 * Turns one ad entry of a JSON response into a flat ad model that rendering, click handling and
 * tracking code read through getters. The constructor reads the bid price and the top-level
 * tracking arrays, then hands the "adm" object to parseAdm. parseAdm fills the creative, video,
 * interaction-trigger, mini-program, app and template fields, and throws LoaderException when the
 * creative cannot be shown. The init config and request are stored before parsing because parseAdm
 * reads the init config for a fallback. Trigger-related getters substitute fixed defaults when no
 * "trigger" section was present.
 */
package com.fenvezo.sdk.union.ad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.base.data.AdTrackData;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.loader.LoaderException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo {

    public String codeId;
    public String adTitle;
    public String adDescription;
    public String adIconUrl;
    public String adLogoUrl;
    public String adImageUrl;
    public int adMaterialType;
    public RawVideoData2 videoInfo;
    public SmartInteractionConfig smartInteraction;
    public int adInteractionType;
    public String deeplinkUrl;
    public String webPageUrl;
    public String wxAppId;
    public String wxPath;
    public String wxOriginId;
    /**
     * Starts empty, and parseAdm also passes an empty-string fallback for a missing
     * "wx_extra_data" key.
     */
    public String wxExtData = "";
    public TemplateConfig templateData;
    /**
     * Stays -1 when the "ttl_mills" key is absent, so callers can tell "no TTL given" apart from a
     * real value.
     */
    public long adTtlMills;
    public int adEcpm;
    public int adSource;
    public int imageWidth;
    public int imageHeight;
    /**
     * Remains null unless "image_urls" is a non-empty array; it can still end up as an empty list
     * if no entry carries a usable url.
     */
    public List<String> groupImageUrls;
    public RawAppDetailData appDetailData;

    /**
     * Built as the caller's prefix, an underscore and four hex digits taken from this object's
     * hashCode.
     */
    public String sessionId;
    public SDKInitConfig bindedSDKInitConfig;
    public FenvezoUnionRequest bindedAdRequest;
    public String searchId;

    /**
     * Every tracking list starts as an empty list and is only appended to, so the getters never
     * return null for these lists.
     */
    public List<AdTrackData> adShowTrackUrls = new ArrayList<>();
    public List<AdTrackData> adClickTrackUrls = new ArrayList<>();
    public List<AdTrackData> adCloseTrackUrls = new ArrayList<>();

    public List<AdTrackData> dLinkSuccessTrackUrls = new ArrayList<>();
    public List<AdTrackData> dLinkFailedTrackUrls = new ArrayList<>();

    public List<AdTrackData> winNoticeUrls = new ArrayList<>();

    public List<AdTrackData> lostNoticeUrls = new ArrayList<>();

    /**
     * raw must be non-null or a LoaderException is thrown. initConfig is dereferenced by parseAdm
     * whenever "wx_app_id" is missing or empty, so it must be non-null in that case.
     */
    public AdInfo(Context context, String prefix, String searchId, JSONObject raw, SDKInitConfig initConfig, FenvezoUnionRequest adRequest) throws LoaderException {
        if (raw == null) {
            throw new LoaderException("Ad raw is null.");
        }
        // The mask keeps the low 16 bits and %04x zero-pads them to four hex digits: a hashCode of
        // 0x1234ABCD gives "abcd", and 0x00000012 gives "0012". The cast boxes the int for
        // String.format.
        String suffix = String.format("%04x", (Integer) (hashCode() & 0xFFFF));
        sessionId = prefix + "_" + suffix;
        bindedSDKInitConfig = initConfig;
        bindedAdRequest = adRequest;
        this.searchId = searchId;
        // A missing "price" key yields 0.
        adEcpm = raw.optInt("price");

        // Each tracking array below follows the same pattern: a missing or empty array leaves its
        // list empty, otherwise every element is passed through AdTrackData.from in order.
        JSONArray showTracks = raw.optJSONArray("show_track");
        if (showTracks != null && showTracks.length() > 0) {
            for (int i = 0; i < showTracks.length(); i++) {
                adShowTrackUrls.add(AdTrackData.from(showTracks.optJSONObject(i)));
            }
        }

        JSONArray clickTracks = raw.optJSONArray("click_track");
        if (clickTracks != null && clickTracks.length() > 0) {
            for (int i = 0; i < clickTracks.length(); i++) {
                adClickTrackUrls.add(AdTrackData.from(clickTracks.optJSONObject(i)));
            }
        }

        JSONArray closeTracks = raw.optJSONArray("close_track");
        if (closeTracks != null && closeTracks.length() > 0) {
            for (int i = 0; i < closeTracks.length(); i++) {
                adCloseTrackUrls.add(AdTrackData.from(closeTracks.optJSONObject(i)));
            }
        }
        //dp成功上报链接读取
        JSONArray dp_success_track = raw.optJSONArray("dp_success_track");
        if (dp_success_track != null && dp_success_track.length() > 0) {
            for (int i = 0; i < dp_success_track.length(); i++) {
                dLinkSuccessTrackUrls.add(AdTrackData.from(dp_success_track.optJSONObject(i)));
            }
        }
        //dp失败上报链接读取
        JSONArray dp_failed_track = raw.optJSONArray("dp_failed_track");
        if (dp_failed_track != null && dp_failed_track.length() > 0) {
            for (int i = 0; i < dp_failed_track.length(); i++) {
                dLinkFailedTrackUrls.add(AdTrackData.from(dp_failed_track.optJSONObject(i)));
            }
        }
        //竞价成功上报链接
        JSONArray bidSuccessTracks = raw.optJSONArray("bid_success_track");
        if (bidSuccessTracks != null && bidSuccessTracks.length() > 0) {
            for (int i = 0; i < bidSuccessTracks.length(); i++) {
                winNoticeUrls.add(AdTrackData.from(bidSuccessTracks.optJSONObject(i)));
            }
        }
        //竞价失败上报链接
        JSONArray bidFailedTracks = raw.optJSONArray("bid_failed_track");
        if (bidFailedTracks != null && bidFailedTracks.length() > 0) {
            for (int i = 0; i < bidFailedTracks.length(); i++) {
                lostNoticeUrls.add(AdTrackData.from(bidFailedTracks.optJSONObject(i)));
            }
        }

        // A missing "adm" object is passed on as null, and parseAdm turns it into a
        // LoaderException, so the constructor fails as a whole.
        JSONObject admObject = raw.optJSONObject("adm");
        parseAdm(context, admObject);
    }

    /**
     * Fields are read in a fixed order and validation happens as soon as its inputs are parsed, so
     * an invalid image or video aborts before the trigger, app or template parts are read.
     * groupImageUrls, videoInfo, smartInteraction, appDetailData and templateData are only
     * assigned when their section is present.
     */
    public final void parseAdm(Context context, JSONObject admObject) throws LoaderException {

        if (admObject == null) {
            throw new LoaderException("adm is null.");
        }

        codeId = admObject.optString("code_id");
        adSource = admObject.optInt("channel");

        adTitle = admObject.optString("title");
        adDescription = admObject.optString("desc");
        adIconUrl = admObject.optString("icon_url");
        adLogoUrl = admObject.optString("logo_url");
        imageWidth = admObject.optInt("image_width");
        imageHeight = admObject.optInt("image_height");
        adTtlMills = admObject.optLong("ttl_mills", -1L);
        adMaterialType = admObject.optInt("material_type");
        adImageUrl = admObject.optString("image_url");
        // Only JSONObject items with a non-empty "url" are kept: [{"url":"a"}, "b", {"url":""}]
        // produces the list ["a"].
        JSONArray imageUrlList = admObject.optJSONArray("image_urls");
        if (imageUrlList != null && imageUrlList.length() > 0) {
            groupImageUrls = new ArrayList<>();
            for (int i = 0; i < imageUrlList.length(); i++) {
                Object item = imageUrlList.opt(i);
                if (item instanceof JSONObject) {
                    String itemUrl = ((JSONObject) item).optString("url");
                    if (!TextUtils.isEmpty(itemUrl)) {
                        groupImageUrls.add(itemUrl);
                    }
                }
            }
        }
        // material type 1: image
        if (adMaterialType == 1 && TextUtils.isEmpty(adImageUrl)) {
            if (groupImageUrls == null || groupImageUrls.isEmpty()) {
                throw new LoaderException("Invalid image data.");
            }
        }

        // Every track list goes through parseTrackList, so an absent track array becomes an empty
        // list rather than null.
        JSONObject videoObject = admObject.optJSONObject("video_info");
        if (videoObject != null) {
            videoInfo = new RawVideoData2();
            videoInfo.setVideoUrl(videoObject.optString("video_url"));
            videoInfo.setCoverUrl(videoObject.optString("cover_url"));
            videoInfo.setWidth(videoObject.optInt("width"));
            videoInfo.setHeight(videoObject.optInt("height"));
            videoInfo.setDuration(videoObject.optInt("duration"));
            videoInfo.setStyle(videoObject.optInt("style"));
            videoInfo.setStartTrack(parseTrackList(videoObject.optJSONArray("start_track")));
            videoInfo.setEndTrack(parseTrackList(videoObject.optJSONArray("finish_track")));
            videoInfo.setCloseTrack(parseTrackList(videoObject.optJSONArray("close_track")));
            videoInfo.setStartFailedTrack(parseTrackList(videoObject.optJSONArray("error_track")));
            videoInfo.setLoadSuccessTrack(parseTrackList(videoObject.optJSONArray("loaded_track")));
            videoInfo.setStart25Track(parseTrackList(videoObject.optJSONArray("play_25_track")));
            videoInfo.setStart50Track(parseTrackList(videoObject.optJSONArray("play_50_track")));
            videoInfo.setStart75Track(parseTrackList(videoObject.optJSONArray("play_75_track")));
        }
        // material type 2: video
        if (adMaterialType == 2 && (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoUrl()))) {
            throw new LoaderException("Invalid video data.");
        }

        JSONObject smartObject = admObject.optJSONObject("trigger");
        if (smartObject != null) {
            smartInteraction = new SmartInteractionConfig();
            // The defaults 2 for click area and 1 for close area match the fallbacks that
            // getClickArea and getCloseArea return when no trigger section exists.
            smartInteraction.setClickArea(smartObject.optInt("click_area", 2));
            smartInteraction.setCloseArea(smartObject.optInt("close_area", 1));
            smartInteraction.setAutoClose(smartObject.optInt("auto_close", 0));
            // Only the value 1 (also the default when the key is missing) gives size 22; any other
            // value, including 0, gives 16.
            int closeDimen = smartObject.optInt("close_dimen", 1);
            if (closeDimen == 1) {
                smartInteraction.setCloseSize(22);
            } else {
                smartInteraction.setCloseSize(16);
            }
            // Only the first entry of "list" is used; later entries are ignored.
            JSONArray trigList = smartObject.optJSONArray("list");
            if (trigList != null && trigList.length() > 0) {
                JSONObject first = trigList.optJSONObject(0);
                if (first != null) {
                    // A mode other than 1 or 2 keeps the mode but leaves both slide and shake
                    // unset.
                    smartInteraction.setTrigType(first.optInt("mode"));
                    // trigger mode 2: slide, 1: shake
                    if (smartInteraction.getTrigType() == 2) {
                        SmartInteractionConfig.Slide slide = smartInteraction.new Slide();
                        slide.setDistance(first.optInt("distance"));
                        slide.setPrompt(first.optString("prompt"));
                        slide.setSlideMethod(first.optInt("slide_method"));
                        smartInteraction.setSlide(slide);
                    } else if (smartInteraction.getTrigType() == 1) {
                        SmartInteractionConfig.Shake shake = smartInteraction.new Shake();
                        shake.setPrompt(first.optString("prompt"));
                        shake.setDuration(first.optInt("duration"));
                        shake.setDualShake(first.optInt("type"));
                        shake.setXFactor(first.optDouble("x_factor"));
                        shake.setYFactor(first.optDouble("y_factor"));
                        shake.setZFactor(first.optDouble("z_factor"));
                        smartInteraction.setShake(shake);
                    }
                }
            }
        }

        adInteractionType = admObject.optInt("interaction_type");
        deeplinkUrl = admObject.optString("deeplink_url");
        String app_id = admObject.optString("wx_app_id");
        // Falls back to the app id from the bound init config when the ad carries none.
        if (TextUtils.isEmpty(app_id)) {
            wxAppId = bindedSDKInitConfig.getWXAppId();
        } else {
            wxAppId = app_id;
        }
        wxOriginId = admObject.optString("wx_origin_id");
        wxPath = admObject.optString("wx_path");
        wxExtData = admObject.optString("wx_extra_data", "");
        webPageUrl = admObject.optString("target_url");
        // infoResult stays null when there is no "app_info". A parse failure is captured here
        // instead of thrown, so it only matters for download ads lacking both links below.
        Result2 infoResult = null;
        if (admObject.optJSONObject("app_info") != null) {
            try {
                this.appDetailData = new RawAppDetailData(context, admObject.optJSONObject("app_info"));
                infoResult = Result2.success();
            } catch (Throwable th) {
                infoResult = Result2.error(-1, th.getMessage());
            }
        }
        // interaction type 2: download
        if (adInteractionType == 2) {
            if (TextUtils.isEmpty(deeplinkUrl) && TextUtils.isEmpty(webPageUrl)) {
                if (infoResult == null || !infoResult.isOk()) {
                    throw new LoaderException((infoResult == null) ? "No app info" : infoResult.getMsg());
                }
            }
        }

        JSONObject template = admObject.optJSONObject("template");
        if (template != null) {
            int styleId = template.optInt("style_id");
            int effectId = template.optInt("effect_id");
            int btnId = template.optInt("btn_effect_id");
            // A missing or non-positive "style_id" leaves templateData null even when the template
            // object exists.
            if (styleId > 0) {
                templateData = new TemplateConfig(styleId, effectId, btnId);
            }
        }

    }

    /**
     * Always returns a new list; a null or empty array gives an empty list, and each element is
     * converted with AdTrackData.from.
     */
    public final List<AdTrackData> parseTrackList(JSONArray trackArray) {
        List<AdTrackData> result = new ArrayList<>();
        if (trackArray != null && trackArray.length() > 0) {
            for (int i = 0; i < trackArray.length(); i++) {
                result.add(AdTrackData.from(trackArray.optJSONObject(i)));
            }
        }
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Does nothing when the ad had no trigger section, so hasInteractive stays false in that case.
     */
    public void setHasInteractive(boolean interactive) {
        if (smartInteraction != null) {
            smartInteraction.setHasInteractive(interactive);
        }
    }

    public void setAppDetailData(RawAppDetailData appDetailData) {
        this.appDetailData = appDetailData;
    }

    @Nullable
    public FenvezoUnionRequest getBindedAdRequest() {
        return bindedAdRequest;
    }

    @Nullable
    public SDKInitConfig getBindedSDKInitConfig() {
        return bindedSDKInitConfig;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public String getWxPath() {
        return wxPath;
    }

    public String getWxOriginId() {
        return wxOriginId;
    }

    public int getAdEcpm() {
        return adEcpm;
    }

    public int getAdSource() {
        return adSource;
    }

    public boolean hasInteractive() {
        return smartInteraction != null && smartInteraction.isHasInteractive();
    }

    public String getWxExtData() {
        return wxExtData;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public int getAdMaterialType() {
        return adMaterialType;
    }

    public int getAdInteractionType() {
        return adInteractionType;
    }

    public boolean isDownloadAd() {
        return adInteractionType == 2;
    }

    public TemplateConfig getTemplateData() {
        return templateData;
    }

    /**
     * These list getters return the fields themselves, so any change made by a caller is seen by
     * every other holder of this ad.
     */
    public List<AdTrackData> getAdShowTrackUrls() {
        return adShowTrackUrls;
    }

    public List<AdTrackData> getAdClickTrackUrls() {
        return adClickTrackUrls;
    }

    public List<AdTrackData> getAdCloseTrackUrls() {
        return adCloseTrackUrls;
    }

    public long getAdTtlMills() {
        return adTtlMills;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    /**
     * Uses the same defaults that parseAdm applies for missing keys, so ads with and without a
     * trigger section report consistent areas.
     */
    public int getClickArea() {
        if (smartInteraction != null) {
            return smartInteraction.getClickArea();
        }
        return 2;
    }

    public int getCloseArea() {
        if (smartInteraction != null) {
            return smartInteraction.getCloseArea();
        }
        return 1;
    }

    /**
     * 0 means no trigger section; 1 and 2 are the shake and slide modes read in parseAdm.
     */
    public int getSmartInteractionType() {
        if (smartInteraction != null) {
            return smartInteraction.getTrigType();
        }
        return 0;
    }

    /**
     * Returns the prompt of the sub-config matching the trigger mode, or an empty string when
     * there is no trigger or the mode is neither slide nor shake.
     */
    public String getTrigPrompt() {
        if (smartInteraction != null) {
            if (smartInteraction.getTrigType() == 2) {
                return smartInteraction.getSlide().getPrompt();
            } else if (smartInteraction.getTrigType() == 1) {
                return smartInteraction.getShake().getPrompt();
            }
        }
        return "";
    }

    public SmartInteractionConfig.Shake getShakeConfig() {
        if (smartInteraction != null) {
            return smartInteraction.getShake();
        }
        return null;
    }

    /**
     * True only for a slide trigger whose "slide_method" was 2.
     */
    public boolean isSlideTouchTrigger () {
        return smartInteraction != null
                && smartInteraction.getSlide() != null
                && smartInteraction.getSlide().getSlideMethod() == 2;
    }

    /**
     * Falls back to 50 unless a slide config has a positive distance; distance 120 returns 120,
     * while 0 or a negative value returns 50.
     */
    public int getSlidePx() {
        int px = 50;
        if (smartInteraction != null && smartInteraction.getSlide() != null) {
            int distance = smartInteraction.getSlide().getDistance();
            if (distance > 0) {
                px = distance;
            }
        }
        return px;
    }

    public List<String> getGroupImageUrls() {
        return groupImageUrls;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public RawAppDetailData getAppDetailData() {
        return appDetailData;
    }

    /**
     * Prefers the single image url, then the first grouped url, and returns an empty string rather
     * than null when neither exists.
     */
    public String getTemplateMainImageUrl() {
        if (!TextUtils.isEmpty(adImageUrl)) {
            return adImageUrl;
        } else if (groupImageUrls != null && !groupImageUrls.isEmpty()) {
            return groupImageUrls.get(0);
        } else {
            return "";
        }
    }

    public RawVideoData2 getVideoInfo() {
        return videoInfo;
    }

    public SmartInteractionConfig getSmartInteractionConfig() {
        return smartInteraction;
    }

    public List<AdTrackData> getDLinkSuccessTrackUrls() {
        return dLinkSuccessTrackUrls;
    }

    public List<AdTrackData> getDLinkFailedTrackUrls() {
        return dLinkFailedTrackUrls;
    }

    public List<AdTrackData> getWinNoticeUrls() {
        return winNoticeUrls;
    }

    public List<AdTrackData> getLostNoticeUrls() {
        return lostNoticeUrls;
    }

}
