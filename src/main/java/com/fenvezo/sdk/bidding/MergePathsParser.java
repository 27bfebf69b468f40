/*
 * Reads one merge-paths object from the reader into a MergePaths. Matched names at index 0, 1 and
 * 2 fill name, mode through MergePathsMode.forId, and hidden; any other index goes to the default
 * branch. Absent fields leave name and mode null and hidden false.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.model.content.MergePaths;
import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class MergePathsParser {
  private static final JsonReader.a PARSER_NAMES = JsonReader.a.a("", "", "");

  static MergePaths parse(JsonReader reader) throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;

    while (reader.j()) {
      switch (reader.a(PARSER_NAMES)) {
        case 0:
          name = reader.o();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.m());
          break;
        case 2:
          hidden = reader.k();
          break;

        default:
          reader.q();
          reader.r();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
