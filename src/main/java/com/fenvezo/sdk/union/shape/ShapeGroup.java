/*
 * A named group of child shapes that can be hidden. toContent turns the group into a
 * ShapeGroupContent, passing the layout, layer, composition and the group itself.
 */
package com.fenvezo.sdk.union.shape;

import java.util.Arrays;
import java.util.List;

import com.fenvezo.sdk.union.layer.BaseLayer;
import com.fenvezo.sdk.union.composition.Composition;
import com.fenvezo.sdk.union.composition.LayoutContext;
import com.fenvezo.sdk.union.w1.Content;
import com.fenvezo.sdk.union.w1.ShapeGroupContent;

public class ShapeGroup implements Shape {
    public final String          name;
    public final List<Shape> items;
    public final boolean         hidden;

    /**
     * The items list is stored as given, not copied.
     */
    public ShapeGroup(String name, List<Shape> items, boolean hidden) {
        this.name = name;
        this.items = items;
        this.hidden = hidden;
    }

    public List<Shape> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Content toContent(LayoutContext layout, Composition composition, BaseLayer baseLayer) {
        return new ShapeGroupContent(layout,baseLayer,this,composition);
    }



    @Override
    public String toString() {
        // Prints each child through its own toString, and throws if items is null.
        return "ShapeGroup{" +
                "name='" + name + '\'' +
                " Shapes: " + Arrays.toString(items.toArray()) +
                '}';
    }
}
