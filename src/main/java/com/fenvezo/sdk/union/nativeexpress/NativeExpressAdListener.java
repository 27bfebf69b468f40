/*
 * This is the callback set that express template views use to report back to their ad. It extends
 * AdListener with render success and failure, and NativeExpressAdBase implements it.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;

public interface NativeExpressAdListener extends AdListener {
    @Override
    void onAdClick(@Nullable Activity activity, TouchInfo touchInfo);

    @Override
    void onAdClose();

    @Override
    void onAdShow(ShowInfo showInfo);

    /**
     * 广告创建成功
     */
    void onRenderSuccess();
    /**
     * 广告创建失败
     *
     * @param error 错误原因
     */
    void onRenderFail(FenvezoError error);
}
