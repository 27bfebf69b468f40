/*
 * Static helpers that read colors, points and floats from JsonReader, dispatching on the token
 * reader.p() returns. Every point is multiplied by the given scale, so (2, 3) at scale 1.5 becomes
 * (3, 4.5).
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ValueParser2 {

  private static final JsonReader.a NAMES = JsonReader.a.a("", "");

  @ColorInt
  static int parseColor(JsonReader reader) throws IOException {
    // Three channel values in the range 0 to 1 are multiplied by 255 and truncated, so 0.5 gives
    // 127; any further elements are passed to reader.r(), and alpha is always 255.
    reader.e();
    int r = (int) (reader.l() * 255);
    int g = (int) (reader.l() * 255);
    int b = (int) (reader.l() * 255);
    while (reader.j()) {
      reader.r();
    }
    reader.g();
    return Color.argb(255, r, g, b);
  }

  private static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
    // Unlike parseArrayPoint, this calls neither reader.e() nor reader.g(); the caller opens and
    // closes the surrounding array, as parsePoints does.
    final float point0 = (float) reader.l();
    final float point1 = (float) reader.l();
    while (reader.j()) {
      reader.r();
    }
    return new PointF(point0 * scale, point1 * scale);
  }

  private static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
    float x = 0;
    float y = 0;

    reader.f();
    while (reader.j()) {
      // Index 0 of NAMES sets x and index 1 sets y, each through parseFloat, so a value may be a
      // number or an array; unmatched names are skipped and the coordinate keeps 0.
      switch (reader.a(NAMES)) {
        case 0:
          x = parseFloat(reader);
          break;
        case 1:
          y = parseFloat(reader);
          break;
        default:
          reader.q();
          reader.r();
      }
    }
    reader.h();

    return new PointF(x * scale, y * scale);
  }

  static PointF parsePoint(JsonReader reader, float scale) throws IOException {
    switch (reader.p()) {
      case NUMBER:
        return parseNumberPoint(reader, scale);
      case BEGIN_ARRAY:
        return parseArrayPoint(reader, scale);
      case BEGIN_OBJECT:
        return parseObjectPoint(reader, scale);
      default:
        throw new IllegalArgumentException("Unknown point starts with " + reader.p());
    }
  }

  static List<PointF> parsePoints(JsonReader reader, float scale) throws IOException {
    List<PointF> points = new ArrayList<>();

    reader.e();
    // Each inner array holds one point; the loop stops at the first token that is not BEGIN_ARRAY.
    while (reader.p() == JsonReader.Token.BEGIN_ARRAY) {
      reader.e();
      points.add(parsePoint(reader, scale));
      reader.g();
    }
    reader.g();

    return points;
  }

  static float parseFloat(JsonReader reader) throws IOException {
    JsonReader.Token token = reader.p();
    switch (token) {
      case NUMBER:
        return (float) reader.l();
      // For an array, only the first element is kept and the rest are passed to reader.r().
      case BEGIN_ARRAY:
        reader.e();
        float val = (float) reader.l();
        while (reader.j()) {
          reader.r();
        }
        reader.g();
        return val;
      default:
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }
  }

  private static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
    reader.e();
    float x = (float) reader.l();
    float y = (float) reader.l();
    // Extra elements are consumed until END_ARRAY, so a longer array keeps only its first two
    // values as x and y.
    while (reader.p() != JsonReader.Token.END_ARRAY) {
      reader.r();
    }
    reader.g();
    return new PointF(x * scale, y * scale);
  }
}
