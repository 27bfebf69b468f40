/*
 * Keyframe list for integer values; each createAnimation call builds a new
 * IntegerKeyframeAnimation over the same keyframes.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public class IntegerChainFactory extends KeyframeList<Integer, Integer> {

    public IntegerChainFactory(List<Keyframe2<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public AnimatableValue<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation(keyframes);
    }
}
