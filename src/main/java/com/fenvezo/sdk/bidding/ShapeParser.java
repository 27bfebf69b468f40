/*
 * Reads one shape object from a JsonReader into a ShapeData. Each name the reader matches against
 * NAMES selects a field by its position in that list: 0 is the name string, 1 the path keyframes
 * through PathParser, 2 the opacity, 3 the transform through KeyframeParser2.parseScaleDefault,
 * and 4 the hidden flag. Any other name goes to reader.r(). Fields that never appear stay null, or
 * false for hidden.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.PointF;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeParser {
  private static final JsonReader.Options NAMES = JsonReader.Options.of("", "", "", "", "");
  static ShapeData parse(
      JsonReader reader, AnimationComposition composition)
      throws IOException {
    String name = null;
    KeyframesSource<PointF, PointF> shapePath = null;
    AnimatableFloatValue opacity = null;
    AdTemplate transform = null;
    boolean hidden = false;


    // The loop runs while reader.j() returns true, and reordering NAMES would remap every case
    // below.
    while (reader.j()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.o();
          break;
        case 1:
          shapePath = PathParser.parse(reader, composition);
          break;
        case 2:
          opacity = KeyframeParser2.parseOpacity(reader, composition);
          break;
        case 3:
          transform = KeyframeParser2.parseScaleDefault(reader, composition);
          break;
        case 4:
          hidden = reader.k();
          break;
        default:
          reader.r();
      }
    }

    return new ShapeData(name, shapePath, opacity, transform, hidden);
  }
}
