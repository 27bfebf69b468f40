/*
 * Turns each mask's path and opacity definitions into animations once, at construction. It keeps
 * three parallel lists in which index i of maskPaths and maskOpacities belongs to masks.get(i).
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Path;

import com.fenvezo.sdk.bidding.other.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimation {
    private final List<Mask> masks;
    private final List<AnimatableValue<ShapeKeyframeData, Path>> maskPaths;
    private final List<AnimatableValue<Integer, Integer>> maskOpacities;

    public MaskAnimation(List<Mask> masks) {
        this.masks = masks;
        maskPaths = new ArrayList<>(masks.size());
        maskOpacities = new ArrayList<>(masks.size());

        // Both lists are filled in the same loop, so their indices stay aligned with masks. An
        // empty mask list yields two empty lists.
        for (int i = 0; i < masks.size(); i++) {
            maskPaths.add(masks.get(i).getMaskPath().createAnimation());
            maskOpacities.add(masks.get(i).getOpacity().createAnimation());
        }
    }

    public List<AnimatableValue<ShapeKeyframeData, Path>> getMaskPaths() {
        return maskPaths;
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public List<AnimatableValue<Integer, Integer>> getMaskOpacities() {
        return maskOpacities;
    }
}
