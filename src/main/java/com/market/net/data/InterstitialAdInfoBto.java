package com.market.net.data;

import java.io.Serializable;

/**
 * Settings of an interstitial ad slot from the market config, read as public fields as
 * ApkInstallAndVerifyResp's own plaque settings are.
 */
public class InterstitialAdInfoBto implements Serializable {
    //广告id
    public String plaqueAdId;
    //广告类型，0不支持
    public int plaqueAdType = -1;
    //是否开启
    public boolean plaqueAdSwitch;
    //展示时机，默认1：回桌面后第一次进市场
    public int plaqueAdTimeAfter = 1;
    //展示频率，默认0：一天只一次
    public int plaqueAdShowInterval = 0;
    //一天展示次数，默认1次
    public int plaqueAdTotalShowNum = 1;
}
