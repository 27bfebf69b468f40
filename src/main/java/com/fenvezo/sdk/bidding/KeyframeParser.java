package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class KeyframeParser {

    static JsonReader.Options keyOptions = JsonReader.Options.of("");

    static <T> List<Keyframe2<T>> parseKeyframes(JsonReader reader, AnimationComposition composition,
                                                 float scale, ValueParser<T> valueParser, boolean isStaticRequired) throws IOException {
        List<Keyframe2<T>> list = new ArrayList<>();

        if (reader.peek() == JsonReader.Token.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return list;
        }

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(keyOptions)) {
                case 0:
                    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                        reader.beginArray();
                        if (reader.peek() == JsonReader.Token.NUMBER) {
                            list.add(SingleKeyframeParser.parse(reader, composition, scale, valueParser, false, isStaticRequired));
                        } else {
                            while (reader.hasNext()) {
                                list.add(SingleKeyframeParser.parse(reader, composition, scale, valueParser, true, isStaticRequired));
                            }
                        }
                        reader.endArray();
                    } else {
                        list.add(SingleKeyframeParser.parse(reader, composition, scale, valueParser, false, isStaticRequired));
                    }
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        linkKeyframes(list);
        return list;
    }

    public static <T> void linkKeyframes(List<? extends Keyframe2<T>> keyframes) {
        int size = keyframes.size();
        for (int i = 0; i < size - 1; i++) {
            // In the json, the keyframes are made of ranges.
            // a to b and b to c are represented in [{a}, {b}, {c}].
            // Each keyframe is both the end of the current range and the start of the next one.
            Keyframe2<T> keyframe = keyframes.get(i);
            Keyframe2<T> nextKeyframe = keyframes.get(i + 1);
            keyframe.endFrame = nextKeyframe.startFrame;
            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                keyframe.endValue = nextKeyframe.startValue;
                if (keyframe instanceof RefreshableKeyframe) {
                    ((RefreshableKeyframe) keyframe).refresh();
                }
            }
        }
        if (size == 0) {
            return;
        }
        Keyframe2<T> lastKeyframe = keyframes.get(size - 1);
        if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
            // The only purpose the last keyframe has is to specify the end frame of the
            // second to last keyframe.
            keyframes.remove(lastKeyframe);
        }
    }
}
