/*
 * Parses one mask object into a Mask by mode, path, opacity and inverted flag, using ValueParser
 * for the path and opacity values.
 */
package com.fenvezo.sdk.union.parser;

import com.fenvezo.sdk.union.anim.Composition;
import com.fenvezo.sdk.union.common.Logger;
import com.fenvezo.sdk.union.json.JsonReader;
import com.fenvezo.sdk.union.model.Mask;
import com.fenvezo.sdk.union.value.OpacityValue;
import com.fenvezo.sdk.union.value.PathValue;

import java.io.IOException;

public class MaskParser {

  public static Mask parse(JsonReader reader, Composition composition) throws IOException {
    // Fields absent from the JSON stay null, and inverted stays false.
    Mask.MaskMode maskMode = null;
    PathValue maskedPath = null;
    OpacityValue opacity = null;
    boolean inverted = false;

    // Unlike MaskInfoParser, this opens and closes the object itself, so the reader must sit just
    // before it.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "mode":
          String modeName = reader.nextString();
          switch (modeName) {
            case "a":
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            // Intersect keeps its own mode while the composition records a warning about it.
            case "i":
              composition.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
              maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            case "n":
              maskMode = Mask.MaskMode.MASK_MODE_NONE;
              break;
            // Any other code, for example "x", is logged and read as add.
            default:
              Logger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          maskedPath = ValueParser.parsePath(reader, composition);
          break;
        case "o":
          opacity = ValueParser.parseOpacity(reader, composition);
          break;
        case "inv":
          inverted = reader.nextBoolean();
          break;
        default:
          // Unknown keys are skipped so extra fields do not break parsing.
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    return new Mask(maskMode, maskedPath, opacity, inverted);
  }
}
