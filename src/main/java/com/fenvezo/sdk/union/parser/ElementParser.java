/*
 * Builds an Element by reading a keyframe through KeyframeParser, scaled by DisplayUtils.dpScale()
 * and decoded with ElementValueParser.
 */
package com.fenvezo.sdk.union.parser;

import com.fenvezo.sdk.union.anim.Composition;
import com.fenvezo.sdk.union.common.DisplayUtils;
import com.fenvezo.sdk.union.element.Element;
import com.fenvezo.sdk.union.json.JsonReader;
import com.fenvezo.sdk.union.keyframe.Keyframe;

import java.io.IOException;

public class ElementParser {

    public static Element parse(JsonReader reader, Composition composition) throws IOException {
        boolean isLottieInfo;
        // The flag is true only when the next token opens a JSON object; peek does not consume it.
        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
            isLottieInfo = true;
        } else {
            isLottieInfo = false;
        }


        Keyframe keyframe = KeyframeParser.parse(reader, composition, DisplayUtils.dpScale(), ElementValueParser.INSTANCE, isLottieInfo, false);
        return new Element(composition, keyframe);
    }

}
