/*
 * Keyframe list of shape data whose createAnimation wraps those same keyframes in a PathData
 * producing Path values.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends KeyframeList<ShapeKeyframeData, Path> {
    public PathKeyframeAnimation(List<Keyframe2<ShapeKeyframeData>> list) {
        super(list);
    }

    @Override
    public PathData createAnimation() {
        return new PathData(this.keyframes);
    }
}
