package com.fenvezo.sdk.bidding;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.List;

public class MiscUtils {

  public static PointF addPoints(PointF p1, PointF p2) {
    return new PointF(p1.x + p2.x, p1.y + p2.y);
  }

  private static int floorDiv(int x, int y) {
    int r = x / y;
    // if the signs are different and modulo not zero, round down
    if ((x ^ y) < 0 && (r * y != x)) {
      r--;
    }
    return r;
  }

  private static int floorMod(int x, int y) {
    return x - y * floorDiv(x, y);
  }

  static int floorModFloat(float x, float y) {
    return floorMod((int) x, (int) y);
  }

  private static final PointF tempPoint = new PointF();

  public static void applyShapeToPath(ShapeKeyframeData pathData, Path path) {
    path.reset();
    PointF point = pathData.getInitialPoint();
    path.moveTo(point.x, point.y);
    tempPoint.set(point.x, point.y);

    for (int i = 0; i < pathData.getCurves().size(); i++) {
      CubicCurveData bezier = pathData.getCurves().get(i);
      PointF vertex = bezier.getVertex();
      PointF cp1 = bezier.getInControl();
      PointF cp2 = bezier.getOutControl();
      if (vertex.equals(tempPoint) && cp1.equals(cp2)) {
        path.lineTo(cp2.x, cp2.y);
      } else {
        path.cubicTo(vertex.x, vertex.y, cp1.x, cp1.y, cp2.x, cp2.y);
      }
      tempPoint.set(cp2.x, cp2.y);
    }

    if (pathData.isClosed()) {
      path.close();
    }
  }

  public static int clamp(int number, int min, int max) {
    return Math.max(min, Math.min(max, number));
  }

  public static float clamp(float number, float min, float max) {
    return Math.max(min, Math.min(max, number));
  }

  public static void addKeyPath(
      KeyPath fullyResolvedKeyPath,
      int depth,
      List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath,
      RepeatableContent repeatableContent) {
    if (fullyResolvedKeyPath.matches(repeatableContent.getName(), depth)) {
      accumulator.add(
          currentPartialKeyPath.addKey(repeatableContent.getName()).withContent(repeatableContent));
    }
  }

  /**
   * Returns the linear interpolation from a to b based on percentage.
   * <p>
   * This does not clamp percentage to be between 0 and 1.
   */
  public static int lerp(int a, int b, @FloatRange(from = 0f, to = 1f) float percentage) {
    return (int) (a + percentage * (b - a));
  }

  public static boolean isInRange(float number, float start, float end) {
    return number >= start && number <= end;
  }

  /**
   * Returns the linear interpolation from a to b based on percentage.
   * <p>
   * This does not clamp percentage to be between 0 and 1.
   */
  public static float lerp(float a, float b, @FloatRange(from = 0f, to = 1f) float percentage) {
    return a + percentage * (b - a);
  }
}
