/*
 * Builds a ShapeStroke from one JSON object read through JsonReader, choosing each field by the
 * index reader.a(NAMES) returns and delegating animated values to KeyframeParser2. A nested array
 * of name/value entries supplies the dash offset and the dash pattern. After the loop, a missing
 * opacity, cap or join gets a default before the ShapeStroke is constructed.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.model.content.ShapeStroke;
import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShapeStrokeParser {
  private static final JsonReader.a NAMES = JsonReader.a.a(
      "", "", "", "", "", "", "",
      "", "");
  private static final JsonReader.a SUB_NAMES = JsonReader.a.a("", "");

  static ShapeStroke parseShapeStroke(
      JsonReader reader, AnimationComposition composition)
      throws IOException {
    String name = null;
    boolean hidden = false;
    AdTemplate offset = null;
    List<AdTemplate> lineDashPattern = new ArrayList<>();

    IntegerChainFactory opacity = null;
    IntegerKeyframeTrack color = null;
    AdTemplate width = null;
    ShapeStroke.LineCapType capType = null;
    ShapeStroke.LineJoinType joinType = null;

    float miterLimit = 0f;
    while (reader.j()) {
      switch (reader.a(NAMES)) {
        case 0:
          name = reader.o();
          break;
        case 1:
          color = KeyframeParser2.parseColor(reader, composition);
          break;
        case 2:
          width = KeyframeParser2.parseScaleDefault(reader, composition);
          break;
        case 3:
          opacity = KeyframeParser2.parsePosition(reader, composition);
          break;
        case 4:
          // The integer is used as a one-based index into the enum constants, so 1 selects the
          // first; 0 or a value past the count throws ArrayIndexOutOfBoundsException.
          capType = ShapeStroke.LineCapType.values()[reader.m() - 1];
          break;
        case 5:
          joinType = ShapeStroke.LineJoinType.values()[reader.m() - 1];
          break;
        case 6:
          miterLimit = (float) reader.l();
          break;
        case 7:
          hidden = reader.k();
          break;
        // Each array element is an object whose two sub-fields give an entry name and a value; the
        // name decides where the value goes once the object is closed.
        case 8:
          reader.e();
          while (reader.j()) {
            String n = null;
            AdTemplate val = null;
            reader.f();
            while (reader.j()) {
              switch (reader.a(SUB_NAMES)) {
                case 0:
                  n = reader.o();
                  break;
                case 1:
                  val = KeyframeParser2.parseScaleDefault(reader, composition);
                  break;
                default:
                  reader.q();
                  reader.r();
              }
            }
            reader.h();
            // An o entry becomes the offset, with later ones replacing earlier ones; d and g
            // entries are appended in reading order and switch on tracking in the composition;
            // other names are dropped.
            switch (n) {
              case "o":
                offset = val;
                break;
              case "d":
              case "g":
                composition.setTrackingEnabled(true);
                lineDashPattern.add(val);
                break;
            }
          }
          reader.g();
          if (lineDashPattern.size() == 1) {
            // A single value is used for both the dash and the gap.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        default:
          reader.r();
      }
    }

    // Without an opacity track the stroke gets one constant keyframe of 100, the top of the 0 to
    // 100 scale that StrokeContent divides by.
    if (opacity == null) {
      opacity = new IntegerChainFactory(Collections.singletonList(
          new Keyframe2<>(100)));
    }

    // A missing cap and join default to BUTT and MITER; miterLimit stays 0 and hidden stays false
    // when absent.
    if (capType == null) {
      capType = ShapeStroke.LineCapType.BUTT;
    }
    if (joinType == null) {
      joinType = ShapeStroke.LineJoinType.MITER;
    }

    return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType,
        miterLimit, hidden);
  }
}
