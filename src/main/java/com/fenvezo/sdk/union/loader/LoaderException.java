/*
 * Checked failure that subclasses' parseAd may throw while building an ad.
 */
package com.fenvezo.sdk.union.loader;

public class LoaderException extends Throwable {
  
  public LoaderException(String message) {
    super(message);
  }

  
}
