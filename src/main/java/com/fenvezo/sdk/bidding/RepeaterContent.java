/*
 * Draws the contents that precede it in a shape group several times, each copy moved by the
 * repeater transform evaluated at its index plus an offset. On the first modifyContents call it
 * takes every earlier content out of the list and wraps them in a CompositionLayer, which getPath,
 * draw, getBounds and setContents then delegate to. The copy count and offset come from two
 * animated float values read on every path or draw call, and per-copy opacity is interpolated
 * between two transform values.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent2, ContentModifier, PathModifierList, AnimatableValue.AnimationListener, RepeatableContent {
    /**
     * Null until modifyContents runs; the other methods that dereference it require that call
     * first.
     */
    private CompositionLayer contents;
    private final boolean hidden;
    private final LottieDrawable drawable;
    private final Matrix transformMatrix = new Matrix();
    /**
     * Reused buffer; each getPath call resets and refills it, so a previously returned Path
     * changes on the next call.
     */
    private final Path repeatedPath = new Path();
    private final AnimatableValue<Float, Float> copiesProgress;
    private final AnimatableValue<Float, Float> offsetProgress;
    private final String name;
    private final AnimatableTransform2 transform;
    private final com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer;

    public RepeaterContent(LottieDrawable lottieDrawable, com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer, RepeaterModel repeaterModel) {
        this.drawable = lottieDrawable;
        this.layer = layer;
        this.name = repeaterModel.b();
        this.hidden = repeaterModel.e();
        this.copiesProgress = repeaterModel.a().a();
        layer.a(this.copiesProgress);
        this.copiesProgress.a(this);
        this.offsetProgress = repeaterModel.c().a();
        layer.a(this.offsetProgress);
        this.offsetProgress.a(this);
        this.transform = repeaterModel.d().a();
        this.transform.a(layer);
        this.transform.a(this);
    }

    @Override
    public void modifyContents(ListIterator<Content> listIterator) {
        if (this.contents == null) {
            // Rewinds the iterator until it passes this repeater; the contents before it are the
            // ones to repeat.
            while (listIterator.hasPrevious() && listIterator.previous() != this) {
            }
            List<Content> arrayList = new ArrayList<>();
            while (listIterator.hasPrevious()) {
                // Removes each earlier content from the shared list while collecting it, so only
                // the repeater draws them afterwards.
                arrayList.add(listIterator.previous());
                listIterator.remove();
            }
            // Contents were collected back to front; reversing restores their order, e.g. list [A,
            // B, R, C] yields [A, B] and leaves [R, C].
            Collections.reverse(arrayList);
            this.contents = new CompositionLayer(this.drawable, this.layer, "Repeater", this.hidden, arrayList, null);
        }
    }

    @Override
    public Path getPath() {
        Path path = this.contents.getPath();
        this.repeatedPath.reset();
        float floatValue = this.copiesProgress.g().floatValue();
        float floatValue2 = this.offsetProgress.g().floatValue();
        // The copy count is truncated, so 3.7 copies with offset 0.5 add the base path three times
        // with transforms at 2.5, 1.5 and 0.5.
        for (int i = ((int) floatValue) - 1; i >= 0; i--) {
            this.transformMatrix.set(this.transform.a(((float) i) + floatValue2));
            this.repeatedPath.addPath(path, this.transformMatrix);
        }
        return this.repeatedPath;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setContents(List<Content> list, List<Content> list2) {
        this.contents.setContents(list, list2);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int i, @Nullable com.fenvezo.sdk.bidding.other.lottie.utils.a shadow) {
        float floatValue = this.copiesProgress.g().floatValue();
        float floatValue2 = this.offsetProgress.g().floatValue();
        // Both transform values are percentages scaled to 0..1 and blended per copy.
        float floatValue3 = this.transform.e().g().floatValue() / 100.0f;
        float floatValue4 = this.transform.b().g().floatValue() / 100.0f;
        // Copies are drawn from the highest index down, so copy 0 is painted last; with alpha 255,
        // fractions 1 and 0 and 4 copies, copy 3 gets 255*lerp(1,0,0.75)=63 and copy 0 gets 255.
        for (int i2 = ((int) floatValue) - 1; i2 >= 0; i2--) {
            // Starts from the parent matrix each time so the copy transform is applied on top of
            // it rather than accumulating.
            this.transformMatrix.set(matrix);
            this.transformMatrix.preConcat(this.transform.a(((float) i2) + floatValue2));
            this.contents.draw(canvas, this.transformMatrix, (int) (((float) i) * MiscUtils.lerp(floatValue3, floatValue4, ((float) i2) / floatValue)), shadow);
        }
    }

    @Override
    public void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        this.contents.getBounds(rectF, matrix, applyParents);
    }

    @Override
    public void invalidate() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath keyPath2) {
        // Registers the repeater itself, then each wrapped child that is a RepeatableContent.
        MiscUtils.addKeyPath(keyPath, i, list, keyPath2, this);
        for (int i2 = 0; i2 < this.contents.getContents().size(); i2++) {
            Content content = this.contents.getContents().get(i2);
            if (content instanceof RepeatableContent) {
                MiscUtils.addKeyPath(keyPath, i, list, keyPath2, (RepeatableContent) content);
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> lottieValueCallback) {
        // The transform gets the first chance; only if it does not take the property is it matched
        // against the two keys for copy count and offset.
        if (!this.transform.a(property, lottieValueCallback)) {
            if (property == LottieProperty.u) {
                this.copiesProgress.a((LottieValueCallback<Float>) lottieValueCallback);
            } else if (property == LottieProperty.v) {
                this.offsetProgress.a((LottieValueCallback<Float>) lottieValueCallback);
            }
        }
    }
}
