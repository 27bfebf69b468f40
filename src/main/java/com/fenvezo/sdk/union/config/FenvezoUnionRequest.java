/*
 * Describes one ad request. The Builder collects the slot id, count, pixel size and extra params,
 * and build() copies them into a new request. Ad type is not taken from the builder: it stays 0
 * until setAdType is called. DSP trace ids are added per DSP id after construction.
 */
package com.fenvezo.sdk.union.config;

import java.util.HashMap;
import java.util.Map;

public class FenvezoUnionRequest {
    private String mSlotId = "";
    private int mAdType = 0;
    private int mCount = 1;
    private int mWidthPx = 0;
    private int mHeightPx = 0;
    /**
     * Keyed by DSP id, so a second putDspTraceId with the same id replaces the earlier trace id.
     */
    private Map<Integer, String> mDspTraceIdMap = new HashMap<Integer, String>();
    private Map<String, Object> mExtraParams;

    /**
     * The extra params map is kept as the builder holds it, not copied, so later changes to that
     * map show through getExtraParams.
     */
    private FenvezoUnionRequest(Builder builder){
        mSlotId = builder.adSlotId;
        mCount = builder.adCount;
        mWidthPx = builder.adWidthPx;
        mHeightPx = builder.adHeightPx;
        mExtraParams = builder.extraParams;
    }

    public String getSlotId(){
        return mSlotId;
    }
    public int getAdType(){
        return mAdType;
    }
    public int getCount(){
        return mCount;
    }
    public int getWidthPx() {
        return mWidthPx;
    }
    public int getHeightPx() {
        return mHeightPx;
    }
    public void setAdType(int adType){
        mAdType = adType;
    }
    public void putDspTraceId(int dspId,String traceId){
        mDspTraceIdMap.put(dspId,traceId);
    }
    public String getDspTraceId(int dspId){
        // Returns null when no trace id was recorded for dspId.
        return mDspTraceIdMap.get(dspId);
    }
    public Map<Integer, String> getDspTraceIdMap() {
        // Returns a copy, so callers that change the result do not change the stored trace ids.
        return new HashMap<Integer, String>(mDspTraceIdMap);
    }

    public Map<String,Object> getExtraParams(){
        // Null when the builder's withExtraParams was never called.
        return mExtraParams;
    }

    public static class Builder {
        private String adSlotId;
        /**
         * Defaults to 1 when setCount is not called.
         */
        private int adCount = 1;
        public int adWidthPx;
        public int adHeightPx;
        public Map<String,Object> extraParams;

        public Builder(String slotId) {
            this.adSlotId = slotId;
        }

        public FenvezoUnionRequest build() {
            return new FenvezoUnionRequest(this);
        }

        public Builder setCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder setWidthPx(int widthPx) {
            this.adWidthPx = widthPx;
            return this;
        }

        public Builder setHeightPx(int heightPx) {
            this.adHeightPx = heightPx;
            return this;
        }

        public Builder withExtraParams(Map<String,Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }
    }

}
