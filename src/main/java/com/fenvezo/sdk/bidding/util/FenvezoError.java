/*
 * Carries an integer result code and a message for SDK operations, where code 0 means success,
 * optionally paired with a secondary ErrorResult. Negative codes are grouped by range: the -1000s
 * cover network, bidding and aggregation config, the -2000s cover DSP loading and rendering, and
 * the -3000s cover display frequency controls. Ready-made shared instances cover common outcomes.
 * Callers build other errors through the constructors, one of which turns a Throwable's full stack
 * trace into the message.
 */
package com.fenvezo.sdk.bidding.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.ErrorResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class FenvezoError {
    /**
     * The default constructor gives code 0 and message "ok", so isOk() is true for this instance.
     * Because extraError is mutable, calling setExtraError on any shared constant changes it for
     * every holder of that constant.
     */
    public static final FenvezoError SUCCESS = new FenvezoError();

    /**
     * 网络断开
     */
    public static final int NETWORK_INVALID_ERROR = -1000;
    public static final FenvezoError NETWORK_INVALID = new FenvezoError(NETWORK_INVALID_ERROR, "Invalid network");

    public static final int NETWORK_REQUEST_FAILED = -1001;


    /**
     * 竞价SDK未初始化
     */
    public static final int BIDDING_SDK_NOT_INITIALIZED = -1002;

    /**
     * 竞价SDK请求超时
     */
    public static final int BIDDING_AD_REQUEST_TIMEOUT = -1003;

    /**
     * 竞价广告类型未知
     */
    public static final int BIDDING_AD_TYPE_NOT_SUPPORTED = -1004;

    /**
     * 竞价广告位DSP配置为空
     */
    public static final int BIDDING_AD_DSP_CONFIG_EMPTY = -1005;

    /**
     * 竞价广告位配置获取失败
     */
    public static final int POLY_AD_CONFIG_GET_FAILED = -1006;

    /**
     * adn加载类路径无效
     */
    public static final int INVALID_ADN_LOADER_CLASS_PATH = -1007;

    /**
     * 当前无可用的自聚合广告配置
     */
    public static final int POLY_AD_CONFIG_NOT_AVAILABLE = -1008;

    /**
     * 自聚合广告配置解析失败
     */
    public static final int POLY_AD_CONFIG_PARSE_FAILED = -1009;

    /**
     * 竞价广告没有返回
     */
    public static final int BIDDING_AD_NO_AD_RESPONSE = -1010;

    /**
     * 自聚合广告没有返回
     */
    public static final int POLY_AD_NO_AD_RESPONSE = -1011;


    /**
     * 竞价价格低于底价
     */
    public static final int LOW_BIDDING_PRICE_THAN_FLOOR = -1012;
    public static final FenvezoError ERROR_LOW_BIDDING_PRICE_THAN_FLOOR = new FenvezoError(LOW_BIDDING_PRICE_THAN_FLOOR, "Bidding price is less than floor price!");

    /**
     * 自聚合广告配置缓存无效
     */
    public static final int POLY_AD_CONFIG_CACHE_INVALID = -1013;

    /**
     * 竞价广告缓存不可用
     */
    public static final int BIDDING_AD_CACHE_IS_DISABLED = -1014;


    /**
     * 经过去重、暂存处理后，无可用广告
     */
    public static final int NO_AD_LEFT_AFTER_FILTERING = -1015;

    /**
     * 展示次数控制：今日展示数
     */
    public static final int DAILY_DISPLAY_TIMES_CONTROL = -3001;

    /**
     * 展示次数控制：一小时展示数
     */
    public static final int HOURLY_DISPLAY_TIMES_CONTROL = -3002;

    /**
     * 广告展示时间间隔控制
     */
    public static final int DISPLAY_TIME_INTERVAL_CONTROL = -3000;

    /**
     * DSP未集成
     */
    public static final int DSP_NOT_INSTALLED = -2001;


    /**
     * DSP不支持
     */
    public static final int DSP_NOT_SUPPORTED = -2000;

    /**
     * DSP初始化失败
     */
    public static final int DSP_INITIALIZE_FAILED = -2002;

    /**
     * 请求上下文无效
     */
    public static final int AD_REQUEST_CONTEXT_ERROR = -2003;

    /**
     * 请求DSP类型未知或不支持
     */
    public static final int AD_REQUEST_TYPE_ERROR = -2004;

    /**
     * 广告配置无效
     */
    public static final int DSP_AD_CONFIG_ERROR = -2005;

    /**
     * 广告请求未响应
     */
    public static final int DSP_AD_NOT_RETURNED = -2006;

    /**
     * 广告加载失败
     */
    public static final int DSP_AD_LOAD_FAIL = -2007;

    /**
     * 广告加载成功，但返回广告为空
     */
    public static final int DSP_AD_RESPONSE_EMPTY = -2008;
    public static final FenvezoError RESPONSE_AD_EMPTY = new FenvezoError(DSP_AD_RESPONSE_EMPTY, "No union ad returned!");

    /**
     * 加载成功的广告校验失败
     */
    public static final int DSP_AD_PROCESSED_EMPTY = -2009;
    public static final FenvezoError PROCESSED_AD_EMPTY = new FenvezoError(DSP_AD_PROCESSED_EMPTY, "No filtered union ad returned!");

    /**
     * 广告封装失败
     */
    public static final int DSP_AD_ENCAPSULATE_FAIL = -2010;

    /**
     * 广告渲染失败
     */
    public static final int DSP_AD_RENDER_FAIL = -2011;

    /**
     * 广告展示失败
     */
    public static final int DSP_AD_SHOW_ERROR = -2012;

    /**
     * 广告响应解析错误
     */
    public static final int AD_PARSING_RESULT_ERROR = -2013;

    public static final FenvezoError POLY_AD_RESPONSE_EMPTY = new FenvezoError(POLY_AD_NO_AD_RESPONSE, "No poly ad returned!");
    /**
     * Reuses the bidding timeout code -1003 rather than a code of its own, so checking the code
     * alone cannot tell a poly timeout from a bidding timeout.
     */
    public static final FenvezoError POLY_AD_REQUEST_TIMEOUT = new FenvezoError(BIDDING_AD_REQUEST_TIMEOUT, "Poly ad request timeout!");
    public static final FenvezoError DSP_AD_NOT_RETURNED_ERROR = new FenvezoError(DSP_AD_NOT_RETURNED, "The mediation did not respond promptly.");


    private final int code;

    private final String msg;

    /**
     * Optional secondary detail that stays null until one of the setExtraError overloads runs; it
     * is the only field that can change after construction.
     */
    private ErrorResult extraError;

    public FenvezoError() {
        this.code = 0;
        this.msg = "ok";
    }

    public FenvezoError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * With a non-null throwable, the message becomes the full printed stack trace, including
     * causes, captured through a StringWriter. A null throwable yields a fixed placeholder message
     * instead of failing.
     */
    public FenvezoError(int code, Throwable throwable) {
        this.code = code;
        if (null == throwable) {
            msg = "Unknown error: null throwable!";
        } else {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            msg = writer.toString();
        }
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public ErrorResult getExtraError() {
        return extraError;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Success is judged by the code alone, so FenvezoError(0, anything) also counts as ok.
     */
    public boolean isOk() {
        return 0 == code;
    }

    /**
     * Each call replaces any earlier extra error with a new ErrorResult.
     */
    public void setExtraError(int extraCode, String extraMsg) {
        extraError = new ErrorResult(extraCode, extraMsg);
    }

    public void setExtraError(String extraMsg) {
        extraError = new ErrorResult(extraMsg);
    }

    @NonNull
    @Override
    public String toString() {
        // Example: NETWORK_INVALID prints as errorCode=-1000, errorMsg=Invalid network.
        return String.format("errorCode=%s, errorMsg=%s", code, msg);
    }
}
