/*
 * Logging contract with info and error levels, each with an optional throwable.
 */
package com.fenvezo.sdk.bidding;

public interface Logger {

  void info(String message);
  void info(String message, Throwable th);
  void error(String message);
  void error(String message, Throwable th);
}
