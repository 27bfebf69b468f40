/*
 * Holds a name and a float keyframe animation as a content model. createContent turns it into a
 * NamedAnimatableContentItem built from the drawable, the layer and this model, and it does not
 * use the composition argument.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;

public class NamedAnimatableContent implements ContentModel {

    private final String name;
    private final KeyframesSource<Float, Float> animation;

    public NamedAnimatableContent(String name, KeyframesSource<Float, Float> animation) {
        this.name = name;
        this.animation = animation;
    }

    public KeyframesSource<Float, Float> getAnimation() {
        return animation;
    }

    public String getName() {
        return name;
    }


    @Override
    public
    @Nullable
    ContentItem createContent(LottieDrawable drawable, AnimationComposition composition, com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer) {
        // The item receives this model, from which it can read the name and the animation.
        return new NamedAnimatableContentItem(drawable, layer, this);
    }
}
