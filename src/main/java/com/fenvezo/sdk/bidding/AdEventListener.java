package com.fenvezo.sdk.bidding;

public interface AdEventListener {

    /**
     * 渲染成功.
     */
    void onRendSuccess();

    /**
     * 广告展示时的回调.
     */
    void onAdShow();

    /**
     * 广告点击的回调.
     */
    void onAdClick();

    /**
     * 广告关闭的回调.
     */
    void onAdClose();

    /**
     * 广告错误时的回调.
     * @param code 错误码
     * @param msg 错误信息
     */
    void onAdError(int code, String msg);

}
