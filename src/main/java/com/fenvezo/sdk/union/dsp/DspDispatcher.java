/*
 * Reads the ad-source map from a request's extra params, builds at most one adapter per supported
 * source id, and starts each adapter's own request. Only id 1 is supported, and only when the
 * Pangle SDK class can be loaded. That check runs once, when this class is initialized.
 */
package com.fenvezo.sdk.union.dsp;

import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.dsp2.PangleDspAdapter;

import java.util.HashMap;
import java.util.Map;

public class DspDispatcher {
    public static final boolean pangleLoaded = isClassAvailable("com.bytedance.sdk.openadsdk.TTAdSdk");

    /**
     * Catching Throwable, not just ClassNotFoundException, also turns linkage or initializer
     * errors during loading into false.
     */
    public static boolean isClassAvailable(String className) {
        try {
            // 尝试加载类
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            // 类不存在
            return false;
        }
    }
    /***
     * 根据请求中的dspInfo创建可用的dsp适配器并逐个发起请求
     * */
    public static void dspRequest(Context context,final FenvezoUnionRequest request) {

        Map<Integer,DspAdapter> dspAdapterMap = new HashMap<>();
        //是否包含所需字段
        if(request.getExtraParams() == null
                || !request.getExtraParams().containsKey("key_extra_param_dspinfo")
                || !(request.getExtraParams().get("key_extra_param_dspinfo") instanceof Map) ){
            if(RtLog.isRtLogActive()){
                RtLog.i("no dspInfo, skip dsp request");
            }
            return;
        }
        // The check above guarantees a Map, but its key and value types are still unchecked until
        // the per-entry test below.
        Map<?, ?> dspInfo = (Map<?, ?>)request.getExtraParams().get("key_extra_param_dspinfo");
        try{
            for (Map.Entry<?, ?> entry : dspInfo.entrySet()) {
                Object dspIdObj = entry.getKey();
                Object dspValue = entry.getValue();

                // 检查键是否为 Integer 类型，值是否为 String 类型
                if (dspIdObj instanceof Integer && dspValue instanceof String) {
                    int dspId = (int) dspIdObj;
                    String appId = (String) dspValue;
                    if(dspId == 1){
                        if(!pangleLoaded){
                            if(RtLog.isRtLogActive()){
                                RtLog.i("pangle sdk not loaded, skip pangle dsp request");
                            }
                            continue;
                        }
                        // An empty or null appId adds no adapter, and the containsKey guard keeps
                        // the first adapter if an id is seen again.
                        if(!dspAdapterMap.containsKey(dspId) && !TextUtils.isEmpty(appId)){
                            dspAdapterMap.put(dspId, new PangleDspAdapter(dspId,appId));
                        }
                    }
                }
            }
        }catch (Exception e){
            if(RtLog.isRtLogActive()){
                RtLog.e("dspInfo error:"+e.getMessage());
            }
        }

        if(dspAdapterMap.isEmpty()){
            if(RtLog.isRtLogActive()){
                RtLog.i("no available dsp, skip dsp request");
            }
            return;
        }


        // Each adapter generates its own trace id, so one request fans out into one trace per
        // source.
        for (DspAdapter dspAdapter : dspAdapterMap.values()){
            dspAdapter.dspRequest(context,request);//单条请求
        }
    }
}
