/*
 * Gates logcat output by a level read once, at class load, from a system property through
 * reflection on android.os.SystemProperties. info needs a level of 3 or lower, warn 4 or lower,
 * and error 5 or lower. Any value outside 1 to 5 becomes 6, which prints nothing; so do a missing
 * value, an unparsable value or a failed reflection. Null messages are skipped, and everything is
 * tagged FENVEZO_RTLOG.
 */
package com.fenvezo.sdk.bidding;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fenvezo.sdk.bidding.util.NativeCrypto;

import java.lang.reflect.Method;

/**
 * 控制adroi-bidding日志输出级别：日志级别读取自系统属性 debug.fenvezo.bidding.rtlog，
 * 取值1~5有效，其余按6处理（不输出日志）。所有日志以ADROI_RTLOG为TAG输出。
 */
public class FenvezoLog {

  /**
   * Logging stays silent until the static block has read the property.
   */
  private static int logLevel = 6;

  static {
    logLevel = readLogLevel();
  }

  /**
   * 如cmd命令:adb shell setprop debug.fenvezo.bidding.rtlog 1
   * 级别越小输出越多：5只输出ERROR，4输出WARN及以上，3及以下输出INFO及以上。
   */
  private static int readLogLevel() {
    int defaultLevel = 6;
    try {
      @SuppressLint("PrivateApi") Class<?> clz = Class.forName("android.os.SystemProperties");
      Method get = clz.getMethod("get", String.class, String.class);
      String level = (String) get.invoke(null, "debug.fenvezo.bidding.rtlog", null);
      if (StringUtils.isNotBlank(level)) {
        // A non-numeric value throws here and is caught below, leaving the level at 6.
        defaultLevel = Integer.parseInt(level);
      }
    } catch (Throwable e) {
      //ignore
    }
    // Example: "2" gives 2, while "0" or "7" gives 6.
    return (defaultLevel > 5 || defaultLevel < 1) ? 6 : defaultLevel;
  }

  public static boolean isLoggable() {
    return logLevel <= 5 && logLevel >= 1;
  }

  public static void logErrorDetailed(String message) {
    // The message is passed through NativeCrypto.encrypt before being logged, at error level.
    error(NativeCrypto.encrypt(message));
  }

  public static void warn(String message) {
    if (shouldLog(4) && message != null) {
      Log.w("FENVEZO_RTLOG", message);
    }
  }

  public static void info(String message) {
    if (shouldLog(3) && message != null) {
      Log.i("FENVEZO_RTLOG", message);
    }
  }

  private static boolean shouldLog(int level) {
    // Example: with logLevel 4, info (3) is dropped while warn (4) and error (5) are printed.
    return level >= logLevel;
  }

  public static void error(String message) {
    if (shouldLog(5) && message != null) {
      Log.e("FENVEZO_RTLOG", message);
    }
  }

}
