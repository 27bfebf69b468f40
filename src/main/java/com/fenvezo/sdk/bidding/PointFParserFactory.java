/*
 * Stateless singleton ValueParser for PointF values. The private constructor forces use of
 * INSTANCE, and parsing is delegated to ValueParser2.parsePoint with the caller's scale.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.PointF;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class PointFParserFactory implements ValueParser<PointF> {

  public static final PointFParserFactory INSTANCE = new PointFParserFactory();

  private PointFParserFactory() {
  }

  @Override public PointF parse(JsonReader reader, float scale) throws IOException {
    return ValueParser2.parsePoint(reader, scale);
  }
}
