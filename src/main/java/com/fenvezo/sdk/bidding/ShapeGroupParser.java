/*
 * Reads the fields of one shape group from a JSON object the caller has already opened, without
 * opening or closing it itself. selectName maps the keys in NAMES, by position, to the name, the
 * hidden flag and an array of content items parsed by ContentParser. Null items are dropped and
 * unknown keys are skipped. Missing keys leave the name null and hidden false.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeGroupParser {
  private static final JsonReader.Options NAMES =
      JsonReader.Options.of("", "", "");

  static ShapeGroup parse(JsonReader reader, AnimationComposition composition) throws IOException {
    List<ContentModel> items = new ArrayList<>();

    String name = null;
    boolean hidden = false;
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          hidden = reader.nextBoolean();
          break;
        case 2:
          reader.beginArray();
          while (reader.hasNext()) {
            // Items ContentParser returns as null are left out of the group.
            ContentModel item = ContentParser.parse(reader, composition);
            if (item != null) {
              items.add(item);
            }
          }
          reader.endArray();
          break;
        default:
          // Any unrecognised key has its whole value skipped so the reader stays aligned for the
          // next name.
          reader.skipValue();
      }
    }

    return new ShapeGroup(name, items, hidden);
  }
}
