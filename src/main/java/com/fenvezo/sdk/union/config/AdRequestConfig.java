/*
 * Holds the settings for an ad request: slot and app ids, ad count, timeout, size in dp, splash
 * container, and flags such as no-Wi-Fi download confirmation. Instances come only from the nested
 * Builder, which writes straight into one object, and build() returns that same object. The public
 * setters keep the config changeable afterwards.
 */
package com.fenvezo.sdk.union.config;

import android.widget.RelativeLayout;

public class AdRequestConfig {

  /**
   * Read back through getRequestAdCount, which raises any value below 1 to 1.
   */
  private int requestAdCount = 1;// 请求广告数量
  private String slotId = "";
  private String appId = "";
  /**
   * In milliseconds, 5000 by default; the builder or setRequestTimeout can change it.
   */
  private long requestTimeout = 5 * 1000;
  private int heightDp, widthDp;//广告位的高宽

  public boolean confirmDownloadWhenNoWifi() {
    return mConfirmDownloadWhenNoWifi;
  }

  private boolean isAdNeedRemoveDuplicates = false;// 请求的多条native信息流，是否需要去重，默认不去重
  private boolean mConfirmDownloadWhenNoWifi = true;

  /**
   * Private, so the nested Builder is the only way to get an instance.
   */
  private AdRequestConfig() {

  }

  public int getAdSize() {
    return adSize;
  }

  public String getAppid() {
    return appId;
  }

  public int getCountdownTime() {
    return countdownTime;
  }

  public int getHeightDp() {
    return heightDp;
  }

  public int getNativeInterstialAdShowType() {
    return nativeInterstialAdShowType;
  }

  public int getRequestAdCount() {
    // Clamped on read: requestCount(0) or requestCount(-3) both give 1, while requestCount(4)
    // gives 4.
    return requestAdCount < 1 ? 1 : requestAdCount;
  }

  public long getRequestTimeout() {
    return requestTimeout;
  }

  public String getSlotId() {
    return slotId;
  }

  public RelativeLayout getSplashContainer() {
    return splashContainer;
  }

  public int getWidthDp() {
    return widthDp;
  }

  public boolean isAdNeedRemoveDuplicates() {
    return isAdNeedRemoveDuplicates;
  }

  public boolean isNativeAd() {
    return isNativeAd;
  }

  /**
   * Public setters work after build(), so they change the very object the builder returned.
   */
  public void setNativeAd(boolean nativeAd) {
    isNativeAd = nativeAd;
  }

  public void setRequestTimeout(long requestTimeout) {
    this.requestTimeout = requestTimeout;
  }

  private int adSize = 20151019;

  private int nativeInterstialAdShowType = 1; // 原生插屏广告显示形式

  private int countdownTime = 5;// 开屏广告倒计时时间

  private RelativeLayout splashContainer;

  private boolean isNativeAd = true;// 是否是原生混出

  public static class Builder {

    private AdRequestConfig mAdRequestConfig;

    /**
     * Each Builder owns one config from the start, and every setter writes into it directly.
     */
    public Builder() {
      mAdRequestConfig = new AdRequestConfig();
    }

    public Builder AdSize(int adSize) {
      this.mAdRequestConfig.adSize = adSize;
      return this;
    }

    public Builder appId(String appId) {
      this.mAdRequestConfig.appId = appId;
      return this;
    }

    /**
     * Returns the builder's own instance, not a copy. A setter called after build() changes the
     * config already handed out, and building twice gives the same object.
     */
    public AdRequestConfig build() {
      return mAdRequestConfig;
    }

    public Builder heightDp(int heightDp) {
      this.mAdRequestConfig.heightDp = heightDp;
      return this;
    }

    public Builder requestCount(int requestCount) {
      this.mAdRequestConfig.requestAdCount = requestCount;
      return this;
    }

    /**
     * In milliseconds, the same unit getRequestTimeout returns.
     */
    public Builder requestTimeOutMillis(long requestTimeOutMillis) {
      this.mAdRequestConfig.requestTimeout = requestTimeOutMillis;
      return this;
    }

    public Builder showConfirmDownloadNoWifi(boolean confirmDownload) {
      this.mAdRequestConfig.mConfirmDownloadWhenNoWifi = confirmDownload;
      return this;
    }

    public Builder slotId(String slotId) {
      this.mAdRequestConfig.slotId = slotId;
      return this;
    }

    public Builder splashContainer(RelativeLayout splashContainer) {
      this.mAdRequestConfig.splashContainer = splashContainer;
      return this;
    }

    public Builder widthDp(int widthDp) {
      this.mAdRequestConfig.widthDp = widthDp;
      return this;
    }
  }
}
