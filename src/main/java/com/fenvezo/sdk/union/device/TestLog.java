/*
 * Writes messages and stack traces to Logcat under a fixed tag with no level check. String
 * messages are split into chunks of 2048 characters, each logged separately, and only the first
 * chunk is prefixed with "*" when mainProcess was true at class load or "-" otherwise. Throwables
 * are logged whole as one entry, and null input is ignored while an empty message logs nothing.
 */
package com.fenvezo.sdk.union.device;

import android.util.Log;

import com.fenvezo.sdk.union.FenvezoUnion;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TestLog {
    public static final String TAG = "FENVEZO_UNION_TEST";
    /**
     * A primitive copied once at class load, so later changes to FenvezoUnion.sMainProcess are not
     * seen here.
     */
    public static boolean mainProcess = FenvezoUnion.sMainProcess;

    public static void v(String message){
        if (message == null) return;
        int i = 0;
        int p = 0;
        // Example: a 5000-character message logs characters 0–2047, 2048–4095 and 4096–4999 as
        // three entries, and only the first carries the process marker.
        while (i < message.length()){
            p = i + 2048;
            int end = Math.min(p, message.length());
            String str = message.substring(i, end);
            // The nested conditional reads as: first chunk gets "*" in the main process or "-"
            // elsewhere, later chunks get no prefix.
            Log.v(TAG, (i==0?mainProcess?"*":"-":"")+str);
            i = p;
        }
    }
    public static void d(String message){
        if (message == null) return;
        int i = 0;
        int p = 0;
        while (i < message.length()){
            p = i + 2048;
            int end = Math.min(p, message.length());
            String str = message.substring(i, end);
            Log.d(TAG, (i==0?mainProcess?"*":"-":"")+str);
            i = p;
        }
    }
    public static void i(String message){
        if (message == null) return;
        int i = 0;
        int p = 0;
        while (i < message.length()){
            p = i + 2048;
            int end = Math.min(p, message.length());
            String str = message.substring(i, end);
            Log.i(TAG, (i==0?mainProcess?"*":"-":"")+str);
            i = p;
        }
    }
    public static void w(String message){
        if (message == null) return;
        int i = 0;
        int p = 0;
        while (i < message.length()){
            p = i + 2048;
            int end = Math.min(p, message.length());
            String str = message.substring(i, end);
            Log.w(TAG, (i==0?mainProcess?"*":"-":"")+str);
            i = p;
        }
    }
    public static void e(String message){
        if (message == null) return;
        int i = 0;
        int p = 0;
        while (i < message.length()){
            p = i + 2048;
            int end = Math.min(p, message.length());
            String str = message.substring(i, end);
            Log.e(TAG, (i==0?mainProcess?"*":"-":"")+str);
            i = p;
        }
    }
    public static void v(Throwable throwable){
        if (throwable == null) return;
        // Unlike string messages, the stack trace is neither chunked nor given a process marker.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.v(TAG, sw.toString());
    }
    public static void d(Throwable throwable){
        if (throwable == null) return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.d(TAG, sw.toString());
    }
    public static void i(Throwable throwable){
        if (throwable == null) return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.i(TAG, sw.toString());
    }
    public static void w(Throwable throwable){
        if (throwable == null) return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.w(TAG, sw.toString());
    }
    public static void e(Throwable throwable){
        if (throwable == null) return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.e(TAG, sw.toString());
    }

}
