/*
 * Holds the settings for one ad request: slot and scenario IDs, size in dp, ad count, timeout,
 * video sound and autoplay, download confirmation, orientation and extra parameters. Values are
 * written through the nested Builder, which creates the request in its constructor, fills fields
 * through chained setters and hands back that same object from build. After that, the getters only
 * read the fields. Only ownTraceId can still be changed on the built request, through its own
 * setter. Four setters ignore some input, so the field defaults stay in place.
 */
package com.fenvezo.sdk.bidding.config;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.StringUtils;
import com.fenvezo.sdk.bidding.constant.DownloadConfirmPolicy;
import com.fenvezo.sdk.bidding.constant.VideoAutoPlayPolicy;

import java.util.Map;

/**
 *  广告请求配置类
 *  (1). 使用构造类来构造配置；
 */
public class FenvezoAdRequest {

    /**
     * 代表开屏广告类型
     */
    public static int AD_TYPE_SPLASH = 1;

    /**
     * 代表横幅广告类型
     */
    public static int AD_TYPE_BANNER = 2;

    /**
     * 代表插屏广告类型
     */
    public static int AD_TYPE_INTERSTITIAL = 3;

    /**
     * 代表原生广告类型
     */
    public static int AD_TYPE_NATIVE = 4;

    /**
     * 代表激励视频广告
     */
    public static int AD_TYPE_REWARD_VIDEO = 5;

    /**
     * 代表其它类型广告
     */
    public static int AD_TYPE_UNKNOWN = -1;

    /**
     * Set only by the Builder constructor, and nothing replaces it afterwards.
     */
    private String slotId;   // 广告位ID

    /**
     * 场景ID
     */
    private String scenarioId = "default";

    /**
     * -1 means no size was given. The Fenvezo loaders convert these dp values to pixels before
     * passing them on.
     */
    private int adWidthInDp = -1;  // 指定横幅广告的像素单位是dp,默认：-1
    private int adHeightInDp = -1; // 指定横幅广告的像素单位是dp,默认：-1
    /**
     * Stays -1 when setAdCount is never called, and the setter stores any value, including zero or
     * negative ones.
     */
    private int adCount = -1;  // 请求广告数量
    /**
     * Either -1 or greater than zero, because the builder only replaces -1 with a positive value.
     */
    private int timeoutInMills = -1; // 超时时间

    /**
     * 视频广告音量开关
     */
    private boolean videoVoiceOn = false;

    /**
     * 视频自动播放策略
     */
    private VideoAutoPlayPolicy videoAutoPlayPolicy = VideoAutoPlayPolicy.WIFI;

    /**
     * 下载确认策略
     */
    private DownloadConfirmPolicy downloadConfirmPolicy = DownloadConfirmPolicy.MOBILE;

    /**
     * Holds an Android Configuration orientation constant, portrait by default; setOrientation
     * stores any int without checking it against those constants.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 额外参数
     */
    private Map<String, Object> extraParam;

    /**
     * 本方的广告 ID
     */
    private String ownTraceId;


    /**
     * 每次获取的广告数量
     */
    public int getAdCount() {
        return adCount;
    }

    /**
     * 获取广告的高度
     */
    public int getAdHeightInDp() {
        return adHeightInDp;
    }


    /**
     * 获取广告的宽度
     */
    public int getAdWidthInDp() {
        return adWidthInDp;
    }

    /**
     * 获取下载确认弹框策略
     */
    public DownloadConfirmPolicy getDownloadConfirmPolicy() {
        return downloadConfirmPolicy;
    }


    /**
     * 获取额外的参数
     */
    public Map<String, Object> getExtraParam() {
        // Null unless the builder was given a non-null map. The field holds the caller's own map
        // instance, so later changes the caller makes to it show up here.
        return extraParam;
    }

    /**
     * 获取广告的方向
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 获取本方的广告ID
     */
    public String getOwnTraceId() {
        // Null until setOwnTraceId is called, because the builder never sets it.
        return ownTraceId;
    }

    /**
     *  获取场景ID
     */
    public String getScenarioId() {
        // Starts as "default" and is replaced only through the Builder's setScenarioId.
        return scenarioId;
    }


    public String getSlotId() {
        return slotId;
    }

    /**
     * 获取超时时间
     */
    public int getTimeoutInMills() {
        // Returns -1 when no positive timeout was given to the builder.
        return timeoutInMills;
    }

    /**
     * 获取视频播放策略
     */
    public VideoAutoPlayPolicy getVideoAutoPlayPolicy() {
        return videoAutoPlayPolicy;
    }

    /**
     * 视频声音开关
     */
    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    /**
     * The only setter on the built request, so a trace ID can be attached after build; it stores
     * whatever it is given, null included.
     */
    public void setOwnTraceId(String ownTraceId) {
        this.ownTraceId = ownTraceId;
    }

    /**
     * 广告请求配置类构造类
     */
    public static class Builder {

        /**
         * The single request this builder fills; build returns this same object each time, so
         * setters called after build still change a request already handed out.
         */
        private FenvezoAdRequest request = null;

        /**
         * Creates the request up front so each setter can write straight into it.
         */
        public Builder(@NonNull String slotId){
            request = new FenvezoAdRequest();
            request.slotId = slotId;
        }

        public FenvezoAdRequest build(){
            return request;
        }

        /**
         * 设置每次获取的广告数量
         */
        public Builder setAdCount(int adCount){
            request.adCount = adCount;
            return this;
        }

        /**
         *  设置广告尺寸
         */
        public Builder setAdSizeInDp(int adWidthInDp, int adHeightInDp){
            // Stores both dimensions together with no range check, so 0 or negative values replace
            // the -1 defaults exactly as given.
            request.adWidthInDp = adWidthInDp;
            request.adHeightInDp = adHeightInDp;
            return this;
        }

        /**
         *  设置下载确认策略
         */
        public Builder setDownloadConfirmPolicy(@NonNull DownloadConfirmPolicy downloadConfirmPolicy){
            // A null argument leaves the current policy in place, which is MOBILE unless set
            // earlier.
            if(downloadConfirmPolicy != null){
                request.downloadConfirmPolicy = downloadConfirmPolicy;
            }
            return this;
        }

        /**
         * 设置额外参数，为空时忽略
         */
        public Builder setExtraParam(@Nullable Map<String, Object> extraParam){
            if(extraParam != null){
                // A later non-null call replaces the earlier map rather than merging into it.
                request.extraParam = extraParam;
            }
            return this;
        }

        /**
         * 设置广告方向
         */
        public Builder setOrientation(int orientation){
            request.orientation = orientation;
            return this;
        }


        /**
         * 设置场景ID
         */
        public Builder setScenarioId(String scenarioId) {
            // Input that StringUtils.isNotBlank rejects keeps the earlier ID, which is "default"
            // unless it was set before.
            if (StringUtils.isNotBlank(scenarioId)) {
                request.scenarioId = scenarioId;
            }
            return this;
        }

        /**
         *  设置广告的超时时间，仅接受正数
         */
        public Builder setTimeoutInMills(int timeoutInMills){
            // For example, 0 or -5 leaves either -1 or an earlier positive timeout in place, while
            // 3000 is stored.
            if(timeoutInMills > 0){
                request.timeoutInMills = timeoutInMills;
            }
            return this;
        }

        /**
         *  设置视频播放策略
         *  默认：仅WIFI
         */
        public Builder setVideoAutoPlayPolicy(@NonNull VideoAutoPlayPolicy videoAutoPlayPolicy){
            request.videoAutoPlayPolicy = videoAutoPlayPolicy;
            return this;
        }

        /**
         *  设置视频声音
         *  默认：不打开
         */
        public Builder setVideoVoiceOn(boolean videoVoiceOn){
            request.videoVoiceOn = videoVoiceOn;
            return this;
        }


    }



}
