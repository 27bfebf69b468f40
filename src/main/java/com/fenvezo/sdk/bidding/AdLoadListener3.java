package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * 加载监听器
 *
 */
public interface AdLoadListener3 extends AdCloseListener {
    /**
     * 加载完成
     */
    void onLoaded();

    /**
     * 加载失败
     */
    void onLoadFailed(FenvezoError error);
    
}
