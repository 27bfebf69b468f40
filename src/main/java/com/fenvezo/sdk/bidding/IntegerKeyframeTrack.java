/*
 * Holds integer keyframes and builds a new IntKeyframeAnimation over the same list each time an
 * animation is requested.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public class IntegerKeyframeTrack extends KeyframeList<Integer,Integer> {

    public IntegerKeyframeTrack(List<Keyframe2<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public AnimatableValue<Integer, Integer> createAnimation() {
        return new IntKeyframeAnimation(keyframes);
    }
}
