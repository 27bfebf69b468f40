package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;

/**
 * 竞价广告基类
 */
public abstract class BiddingAdBase {
    /**
     * 竞胜时发送的竞价信息
     *
     * @param ecpm       竞胜广告价格
     * @param secEcpm    次高广告价格
     */
    public abstract void winBidding(long ecpm, long secEcpm);

    /**
     * 通知竞败时发送的竞价信息
     *
     * @param winEcpm    竞胜广告价格
     * @param reason    竞败原因
     */
    public abstract void lostBidding(long winEcpm, int reason);

    /**
     * 广告销毁时调用
     */
    public abstract void onDestroy();


    /**
     * 判断广告当前是否有效。
     * @return 返回当前广告的状态
     */
    public MediationAdStatus getAdStatus() {
        return MediationAdStatus.AD_VALID_DEF;
    }
}
