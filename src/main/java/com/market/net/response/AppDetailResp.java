/*
 * Carries an app detail response: the detail data, a recommendation block and an associated URL,
 * each stored as given with no checks on top of BaseInfo.
 */
package com.market.net.response;

import com.market.net.data.AppDetailInfoBto;
import com.market.net.data.RecommendInfoBto;

public class AppDetailResp extends BaseInfo {

    /**
     * The field names are shorter than the accessor names (recommend, detailInfo, assUrl versus
     * getRecommendInfo, getAppDetailInfo, getAssociateUrl), so search by accessor to find the code
     * that uses them. All three start null.
     */
    private RecommendInfoBto recommend;
    private AppDetailInfoBto detailInfo;
    private String assUrl;

    public RecommendInfoBto getRecommendInfo() {
        return recommend;
    }

    public void setRecommendInfo(RecommendInfoBto recommend) {
        this.recommend = recommend;
    }

    public AppDetailInfoBto getAppDetailInfo() {
        return detailInfo;
    }

    public void setAppDetailInfo(AppDetailInfoBto detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getAssociateUrl() {
        return assUrl;
    }

    public void setAssociateUrl(String assUrl) {
        this.assUrl = assUrl;
    }
}
