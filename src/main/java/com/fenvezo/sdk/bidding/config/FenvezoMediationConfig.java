/*
 * Collects mediation entries, each one a server ID paired with an app ID, plus a map of extra
 * values, through a Builder that owns one config instance. The private constructor starts both as
 * empty collections. addMediation appends entries in call order and keeps duplicates, and build
 * returns the same instance each time, so later builder calls still change it.
 */
package com.fenvezo.sdk.bidding.config;

import com.fenvezo.sdk.bidding.MediationInfo;
import com.fenvezo.sdk.bidding.MediationInfoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenvezoMediationConfig {

    /**
     * 聚合信息列表
     */
    private List<MediationInfo> mediationInfoList;

    private FenvezoMediationConfig(){
        mediationInfoList = new ArrayList<>();
        extraInfoMap = new HashMap<>();
    }

    public Map<String, Object> getExtraInfoMap() {
        return extraInfoMap;
    }

    public List<MediationInfo> getMediationInfoList() {
        return mediationInfoList;
    }

    public void setExtraInfoMap(Map<String, Object> extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
    }

    /**
     * 额外信息
     */
    private Map<String, Object> extraInfoMap;

    /**
     * 构造类
     */
    public static class Builder{

        private FenvezoMediationConfig config;

        public Builder(){
            this.config = new FenvezoMediationConfig();
        }

        public Builder addMediation(int serverId, String appId){
            MediationInfo mediationInfo = new MediationInfoImpl(serverId, appId);
            config.mediationInfoList.add(mediationInfo);
            return this;
        }

        public Builder setExtraMap(Map<String, Object> extraMap){
            // Replaces the map the constructor created, so passing null makes getExtraInfoMap
            // return null.
            config.extraInfoMap = extraMap;
            return this;
        }

        public FenvezoMediationConfig build(){
            return this.config;
        }

    }
}
