/*
 * Supplies the wheel's row count and the text of each row by index.
 */
package com.widget.time;

/** The items a WheelView shows. */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
