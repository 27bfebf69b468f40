/*
 * Reads a mask's name, type and invert flag from the fields of the current JSON object into a
 * MaskInfo, matching keys by their index in MASK_NAMES.
 */
package com.fenvezo.sdk.union.parser;

import com.fenvezo.sdk.union.json.JsonReader;
import com.fenvezo.sdk.union.model.MaskInfo;

import java.io.IOException;

public class MaskInfoParser {

    public static final JsonReader.Options MASK_NAMES = JsonReader.Options.of("nm", "mm", "hd");

    /**
     * Expects the reader already inside the object and leaves it there; absent fields give a null
     * name, a null type and a false invert.
     */
    public static MaskInfo parse(JsonReader reader) throws IOException {
        String maskName;
        MaskInfo.MaskType type;
        boolean invert;

        maskName = null;
        type = null;
        invert = false;

        while (reader.hasNext()) {
            switch (reader.selectName(MASK_NAMES)) {
                case 0:
                    maskName = reader.nextString();
                    break;
                case 1:
                    type = MaskInfo.MaskType.forId(reader.nextInt());
                    break;
                case 2:
                    invert = reader.nextBoolean();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return new MaskInfo(maskName, type, invert);
    }
}
