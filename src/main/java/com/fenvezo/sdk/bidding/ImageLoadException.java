/*
 * Adds no state to the bundled VolleyError; its constructors pass either nothing or a cause to the
 * parent.
 */
package com.fenvezo.sdk.bidding;

public class ImageLoadException
  extends
  com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError {

  public ImageLoadException() {
    super();
  }

  public ImageLoadException(Throwable cause) {
    super(cause);
  }
}
