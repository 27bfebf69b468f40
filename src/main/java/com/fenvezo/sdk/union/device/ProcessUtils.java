/*
 * Finds the name of the current process by trying three sources in turn:
 * Application.getProcessName on API 28 and up, the ActivityManager list of running processes
 * matched by pid, then the first line of /proc/self/cmdline. isMainProcess compares that name with
 * the package name and keeps the answer in a static field after its first call.
 */
package com.fenvezo.sdk.union.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    /**
     * Null until isMainProcess first runs; after that it holds the answer for the life of the
     * class, and being public and mutable it can be read or reset from outside.
     */
    public static Boolean cachedMainProcess = null;

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        // 方法 1（API 28+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        // 方法 2（通用场景）
        String runningProcessName = getRunningProcessName(context);
        if (!TextUtils.isEmpty(runningProcessName)) {
            return runningProcessName;
        }

        // 方法 3（兜底方案）
        return readProcessCmdline();
    }

    public static String getRunningProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing service or process list returns null so getProcessName falls through to
            // the cmdline source.
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            // Matches on pid because the list can hold other processes besides this one.
            for (ActivityManager.RunningAppProcessInfo appInfo : runningApps) {
                if (appInfo.pid == pid) {
                    return appInfo.processName;
                }
            }
        }catch (Throwable t){

        }

        return null;
    }

    /**
     * 判断是否属于主进程
     */
    public static boolean isMainProcess(Context context){
        if (cachedMainProcess == null){
            // A null process name compares as not equal, so if all three sources fail, false is
            // cached.
            cachedMainProcess = context.getPackageName().equals(getProcessName(context));
        }
        return cachedMainProcess;
    }

    /**
     * 从 /proc/self/cmdline 直接读取进程名
     */
    public static String readProcessCmdline() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            // The file holds no line break, so readLine returns its whole content; trim removes
            // leading and trailing characters up to U+0020, which includes the NUL bytes the
            // kernel places after the name.
            String currentProcessName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(currentProcessName)) {
                return currentProcessName.trim();
            }
        } catch (IOException ignored) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
