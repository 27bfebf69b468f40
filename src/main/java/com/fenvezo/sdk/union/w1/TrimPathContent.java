/*
 * Turns a trim-path shape definition into three live Float animations (start, end and offset) and
 * passes on their changes. The constructor creates each animation, hands it to the owning layer
 * and subscribes this object to it. After that, a value change on any of the three arrives at
 * onValueChanged, which forwards it to every listener registered through addListener. Name, hidden
 * flag and trim type are copied once and never change afterwards.
 */
package com.fenvezo.sdk.union.w1;

import java.util.ArrayList;
import java.util.List;

import com.fenvezo.sdk.union.shape.ShapeTrimPath2;
import com.fenvezo.sdk.union.d2.BaseLayer;
import com.fenvezo.sdk.union.x1.Animation2;

public class TrimPathContent implements Content, Animation2.ValueChangedListener {
    public final List<Animation2.ValueChangedListener> listeners = new ArrayList<>();
    public final Animation2<?, Float> start;
    public final Animation2<?, Float> end;
    public final Animation2<?, Float> offset;
    public final String name;
    public final boolean hidden;
    public final ShapeTrimPath2.TrimType type;

    public TrimPathContent(BaseLayer layer, ShapeTrimPath2 trimPath) {
        name = trimPath.getName();
        hidden = trimPath.isHidden();
        type = trimPath.getType();
        start = trimPath.getStart().createAnimation();
        end = trimPath.getEnd().createAnimation();
        offset = trimPath.getOffset().createAnimation();

        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }


    public void addListener(Animation2.ValueChangedListener listener) {
        listeners.add(listener);
    }


    /**
     * Neighbouring contents are ignored here; nothing from either list is kept.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    public Animation2<?, Float> getEnd() {
        return end;
    }

    @Override
    public String getName() {
        return name;
    }

    public Animation2<?, Float> getOffset() {
        return offset;
    }

    public Animation2<?, Float> getStart() {
        return start;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void onValueChanged() {
        // size() is re-read on each pass, so a listener added during dispatch is also called in
        // the same round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    public ShapeTrimPath2.TrimType getType() {
        return type;
    }
}
