/*
 * Base for ad-source adapters. dspRequest tags the request with a fresh trace id and calls the
 * subclass's init. When init reports success, it routes to the one abstract method that matches
 * the request's ad type. Subclasses supply init plus the six per-type request methods, none of
 * which return anything.
 */
package com.fenvezo.sdk.union.dsp;

import android.content.Context;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;

import java.util.UUID;

public abstract class DspAdapter {
    /**
     * Identifies this source, and dspRequest passes it to the request together with the trace id.
     */
    public int dspId;
    public String appId;
    public DspAdapter(int dspId, String appId) {
        this.dspId = dspId;
        this.appId = appId;
    }

    public abstract void init(Context context,DspCallback callback);

    public interface DspCallback{
        void fail(final int code, final String msg);
        void success();
    }

    // 调用dsp SDK的相应广告类型请求，支持一次性请求多条广告，按需添加对应广告类型方法，无需返回结果
    public abstract void bannerDsp(Context context, String dspTraceId,FenvezoUnionRequest request);
    public abstract void splashDsp(Context context, String dspTraceId,FenvezoUnionRequest request);
    public abstract void nativeExpressDsp(Context context, String dspTraceId,FenvezoUnionRequest request);
    public abstract void nativeRenderDsp(Context context, String dspTraceId,FenvezoUnionRequest request);
    public abstract void fullScreenDsp(Context context, String dspTraceId,int count);
    public abstract void rewardVideoDsp(Context context, String dspTraceId,int count);

    // 生成dsp追踪id并在初始化成功后发起对应广告类型的请求
    public void dspRequest(final Context context, final FenvezoUnionRequest request){
        // A random UUID with its four hyphens removed leaves 32 hex characters, so each call gets
        // its own trace id.
        final String dspTraceId = UUID.randomUUID().toString().replace("-", "");
        // The trace id is handed to the request before init starts, so it is already there when
        // the type-specific method runs.
        request.putDspTraceId(dspId,dspTraceId);
        init(context, new DspCallback() {
            @Override
            public void success() {
                // Type codes are 1 splash, 2 full screen, 3 native express, 4 native render, 5
                // banner and 6 reward video; any other code issues no request.
                switch (request.getAdType()) {//根据广告类型执行dsp请求
                    case 1:
                        splashDsp(context, dspTraceId,request);
                        break;
                    case 5:
                        bannerDsp(context, dspTraceId,request);
                        break;
                    case 3:
                        nativeExpressDsp(context, dspTraceId,request);
                        break;
                    case 4:
                        nativeRenderDsp(context, dspTraceId,request);
                        break;
                    case 2:
                        // Full-screen and reward video receive only the requested count, not the
                        // whole request object.
                        fullScreenDsp(context, dspTraceId,request.getCount());
                        break;
                    case 6:
                        rewardVideoDsp(context, dspTraceId,request.getCount());
                        break;
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

}
