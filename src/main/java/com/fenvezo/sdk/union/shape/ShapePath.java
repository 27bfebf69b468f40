/*
 * A single named path shape that wraps one PathData with an index and a hidden flag. toContent
 * builds a ShapePathContent from the layout, the layer and this shape. Unlike ShapeGroup, it does
 * not pass the composition on.
 */
package com.fenvezo.sdk.union.shape;

import com.fenvezo.sdk.union.path.PathData;
import com.fenvezo.sdk.union.layer.BaseLayer;
import com.fenvezo.sdk.union.composition.Composition;
import com.fenvezo.sdk.union.composition.LayoutContext;
import com.fenvezo.sdk.union.w1.Content;
import com.fenvezo.sdk.union.w1.ShapePathContent;

/**
 * path shape
 */
public class ShapePath implements Shape {
    public final String          name;
    /**
     * There is no getter for the index, so it is read through this public field.
     */
    public final int index;
    public final PathData shapePath;
    public final boolean         hidden;

    public ShapePath(String name, int index, PathData          shape, boolean hidden) {
        this.name = name;
        this.index = index;
        this.shapePath = shape;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public PathData getShapePath() {
        return shapePath;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Content toContent(LayoutContext layout, Composition composition, BaseLayer baseLayer){
        return  new ShapePathContent(layout,baseLayer,this);
    }

    @Override
    public String toString() {
        // Shows only the name and index, leaving out the path data and the hidden flag.
        return "ShapePath{" +
                "name=" + name +
                ", index=" + index +
                '}';
    }
}
