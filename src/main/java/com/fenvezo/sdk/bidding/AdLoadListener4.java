package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

/**
 * 广告列表加载回调
 * @param <T> 广告类型
 */
public interface AdLoadListener4<T> {

    /**
     * 请求广告成功 (有广告返回)
     * @param ads 广告列表
     */
    void onAdLoadSuccess(@NonNull List<T> ads);

    /**
     * 请求结束
     * @param ads 广告列表
     */
    void onAdLoadComplete(@NonNull List<T> ads);

    /**
     * 请求下发广告失败
     * @param error 失败具体错误内容
     */
    void onAdLoadFailed(@NonNull FenvezoError error);

}
