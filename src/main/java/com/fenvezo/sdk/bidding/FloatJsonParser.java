/*
 * Singleton parser that reads a number from JSON and scales it; for example, 2.5 read with scale
 * factor 2 yields 5.0.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FloatJsonParser implements ValueParser<Float> {

    public static final FloatJsonParser INSTANCE = new FloatJsonParser();

    private FloatJsonParser() {
    }

    @Override
    public Float parse(JsonReader reader, float scaleFactor) throws IOException {
        return ValueParser2.parseFloat(reader) * scaleFactor;
    }
}
