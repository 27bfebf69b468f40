/*
 * Static helpers that read one animated property from a JsonReader and wrap the keyframe list in
 * the matching animation type. Every method ends in KeyframeParser.parseKeyframes and differs only
 * in the ValueParser chosen, the scale handed to it and the final flag, which is true only for
 * opacity. Methods going through parseValues use scale 1, while parseScaledValues callers and
 * parseOpacity pass the display dp scale.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

public class KeyframeParser2 {

  public static AdTemplate parseScale(JsonReader reader, AnimationComposition composition,
                                                   boolean isDp) throws IOException {
    // isDp false keeps the scale at 1, leaving values as parsed.
    return new AdTemplate(
        parseScaledValues(reader, isDp ? DisplayUtils.getDpScale() : 1f, composition, FloatJsonParser.INSTANCE));
  }

  static RotationKeyframeAnimation parseRotation(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new RotationKeyframeAnimation(
        parseScaledValues(reader, DisplayUtils.getDpScale(), composition, RotationParser.INSTANCE));
  }

  public static AdTemplate parseScaleDefault(
      JsonReader reader, AnimationComposition composition) throws IOException {
      // Always asks for dp scaling.
      return parseScale(reader, composition, true);
  }

  static IntegerChainFactory parsePosition(JsonReader reader, AnimationComposition composition)
      throws IOException {
    // Uses PointParser at scale 1, so positions are not density-adjusted here.
    return new IntegerChainFactory(
        parseValues(reader, composition, PointParser.INSTANCE));
  }

  static FloatKeyframeAnimation parseOpacity(
      JsonReader reader, AnimationComposition composition) throws IOException {
    return new FloatKeyframeAnimation(
        KeyframeParser.parseKeyframes(reader, composition, DisplayUtils.getDpScale(), OpacityParser.INSTANCE,
            true));
  }

  static ColorKeyframeAnimation parseColor(JsonReader reader, AnimationComposition composition)
      throws IOException {
    return new ColorKeyframeAnimation(
        parseValues(reader, composition, GradientColorParser.INSTANCE));
  }

  static PathKeyframeAnimation parseTextKeyframes(
          JsonReader reader, AnimationComposition composition) throws IOException {
    return new PathKeyframeAnimation(
            parseScaledValues(reader, DisplayUtils.getDpScale(), composition, PathParser.INSTANCE));
  }

  static IntegerKeyframeTrack parseIntegerTrack(
      JsonReader reader, AnimationComposition composition) throws IOException {
    // Reads values with ColorParser at scale 1.
    return new IntegerKeyframeTrack(
        parseValues(reader, composition, ColorParser.INSTANCE));
  }

  static ShapeKeyframeAnimation parseShape(
      JsonReader reader, AnimationComposition composition, int separateShapeGroups) throws IOException {
    // A fresh IntegerParser per call carries separateShapeGroups, so shapes do not use a shared
    // singleton parser.
    return new ShapeKeyframeAnimation(
        parseValues(reader, composition, new IntegerParser(separateShapeGroups)));
  }

  private static <T> List<Keyframe2<T>> parseValues(
      JsonReader reader, AnimationComposition composition,
      ValueParser<T> valueParser) throws IOException {
    return KeyframeParser.parseKeyframes(reader, composition, 1f, valueParser, false);
  }

  private static <T> List<Keyframe2<T>> parseScaledValues(
      JsonReader reader, float scale, AnimationComposition composition, ValueParser<T> valueParser)
      throws IOException {
    return KeyframeParser.parseKeyframes(reader, composition, scale, valueParser, false);
  }
}
