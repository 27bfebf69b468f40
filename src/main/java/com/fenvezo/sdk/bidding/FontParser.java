/*
 * Reads one font object from a JSON stream into a Font, matching each key by its position in
 * FIELD_NAMES.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class FontParser {

  private static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
      "fFamily",
      "fName",
      "fStyle",
      "ascent"
  );

  static Font parse(JsonReader reader) throws IOException {
    String family = null;
    String name = null;
    String style = null;
    // A field absent from the JSON stays null, and ascent stays 0.
    float ascent = 0f;

    reader.beginObject();
    while (reader.hasNext()) {
      // selectName returns the index of the matched option, so the case numbers must follow the
      // order of FIELD_NAMES; an unknown key is skipped together with its value.
      switch (reader.selectName(FIELD_NAMES)) {
        case 0:
          family = reader.nextString();
          break;
        case 1:
          name = reader.nextString();
          break;
        case 2:
          style = reader.nextString();
          break;
        case 3:
          ascent = (float) reader.nextDouble();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new Font(family, name, style, ascent);
  }
}
