/*
 * Performs an ad request for another process: it reads a JSON string of request parameters, turns
 * it into AdRequestParams, builds the request body with AdReqParams and posts it synchronously
 * through HttpRequester to the "/adx/sdk/v2" path of the URL chosen by the debug flag. On success
 * the response text goes back under "data" with CODE_SUCCESS. Request errors and any throwable
 * give CODE_REQUEST_FAIL, and bad input gives CODE_PARAM_ERROR. Logs are written only when RtLog
 * is active and are prefixed with the request's session.
 */
package com.fenvezo.sdk.union.download7;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.AdReqParams;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.process.AdProcessProvider;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.request.AdRequestParams;

import org.json.JSONObject;

public class ProxyAdRequestHandler implements RequestHandler {
    public static final String KEY_PROXY_AD_REQ_DATA = "key_proxy_req_data";

    @NonNull
    @Override
    public Bundle handle(@NonNull Context context, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        // The "" default makes an absent key and an empty string fail the same way.
        if( extras == null || TextUtils.isEmpty(extras.getString(KEY_PROXY_AD_REQ_DATA,""))){
            if(RtLog.isRtLogActive()){
                // No session exists before parsing, so the log uses a fixed prefix.
                RtLog.i("[00000000]Core.load.raw.failed(remote): error=request or data is null.");
            }
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "Request extras is null");
            return result;
        }
        // Result2 carries an ok flag, a message and the parsed data.
        Result2 paramsResult = AdRequestParams.fromJson(extras.getString(KEY_PROXY_AD_REQ_DATA,""));
        if(!paramsResult.isOk()){
            if(RtLog.isRtLogActive()){
                RtLog.i("[00000000]Core.load.raw.failed(remote): error="+paramsResult.getMsg());
            }
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", paramsResult.getMsg());
            return result;
        }
        // The cast relies on fromJson placing an AdRequestParams in data whenever it reports ok.
        AdRequestParams requestParams = (AdRequestParams) paramsResult.getData();
        if(RtLog.isRtLogActive()){
            // Both OAIDs are passed through maskFirstHalf before they are logged.
            RtLog.i("[" + requestParams.getSession()+ "]Core.load.raw.start: appId="+requestParams.getAppId()+", slotId="+requestParams.getSlotId()+", debug="+requestParams.getDebug()+", oaid="+ StringUtils.maskFirstHalf(DeviceInfo.getRawOAID())+", oaid2="+StringUtils.maskFirstHalf(DeviceInfo.getRawOAID2()));
        }
        try {
            // The application context is passed to both the body builder and the requester.
            JSONObject reqParam = AdReqParams.buildAdReqParam(context.getApplicationContext(), requestParams);
            // A blocking call: the handler returns only after the post has a response or an error.
            Pair<FenvezoError, String> resultPair = HttpRequester.postDataSync(context.getApplicationContext(),true, HttpRequester.getRequestUrl(requestParams.getDebug(),"/adx/sdk/v2"), reqParam.toString());

            if(RtLog.isRtLogActive()){
                if(resultPair.first.isOk()){
                    RtLog.i("[" + requestParams.getSession()+ "]Core.load.raw.success： slotId="+requestParams.getSlotId());
                } else {
                    RtLog.i("[" + requestParams.getSession()+ "]Core.load.raw.failed2： code="+resultPair.first.getCode()+", msg="+resultPair.first.getMessage());
                }
            }

            // The FenvezoError in first decides the outcome; second holds the response text.
            if(resultPair.first.isOk()){
                result.putInt("code",AdProcessProvider.CODE_SUCCESS);
                result.putString("data", resultPair.second);
            }else{
                result.putInt("code",AdProcessProvider.CODE_REQUEST_FAIL);
                result.putString("msg", resultPair.first.getMessage());
            }
        } catch ( Throwable e){
            // The Throwable catch covers body building as well as the network call.
            result.putInt("code",AdProcessProvider.CODE_REQUEST_FAIL);
            // Falls back to toString when the message is null, so msg is never null; for example a
            // bare NullPointerException gives its class name.
            result.putString("msg", e.getMessage() != null ? e.getMessage() : e.toString());
            if(RtLog.isRtLogActive()){
                // Only the top two stack lines are logged.
                RtLog.i("[" + requestParams.getSession()+ "]Core.load.raw.failed3： error="+StringUtils.getStackTraceTopNLines(e,2));
            }
        }
        return result;
    }

}
