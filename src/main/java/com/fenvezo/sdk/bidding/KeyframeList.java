/*
 * Base for keyframe sources that hold a fixed list of Keyframe2 values.
 */
package com.fenvezo.sdk.bidding;

import java.util.Arrays;
import java.util.List;

abstract class KeyframeList<V, O> implements KeyframesSource<V, O> {
  final List<Keyframe2<V>> keyframes;

  KeyframeList(List<Keyframe2<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override public List<Keyframe2<V>> getKeyframes() {
    return keyframes;
  }

  @Override public boolean isStatic() {
    // Static when there are no keyframes, or exactly one that is itself static. Two or more
    // keyframes are never static.
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder();
    // An empty list prints as an empty string.
    if (!keyframes.isEmpty()) {
      sb.append("values=");
      sb.append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }
}
