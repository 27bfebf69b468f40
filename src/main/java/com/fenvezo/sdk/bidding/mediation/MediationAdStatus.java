package com.fenvezo.sdk.bidding.mediation;

/**
 * 第三方广告是否有效
 */
public enum  MediationAdStatus {

    /**
     * 是否有效是默认值
     */
    AD_VALID_DEF,

    /**
     * 是否有效；第三方广告方说有效
     */
    AD_VALID_YES,

    /**
     * 是否有效；第三方广告方说无效
     */
    AD_VALID_NOT
    ;

}
