package com.fenvezo.sdk.bidding.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.api.IAppDetailInfo;
import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * 获取应用详情回调接口
 */
public interface OnAppDetailGetListener {
    /**
     *  回调接口
     * @param error
     * @param appDetailInfo
     */
    public void onGetResult(@NonNull FenvezoError error, @Nullable IAppDetailInfo appDetailInfo);

}
