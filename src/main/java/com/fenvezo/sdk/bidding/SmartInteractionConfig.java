/*
 * Holds one integer click-area setting, 0 until set, readable through its getter and printed by
 * toString.
 */
package com.fenvezo.sdk.bidding;

/**
 * 智能交互样式配置
 */
public class SmartInteractionConfig {
    private int clickArea;

    public int getClickArea() {
        return clickArea;
    }

    @Override
    public String toString() {
        return "SmartInteractionConfig{" +
                ", clickArea=" + clickArea +
                '}';
    }

    public void setClickArea(int clickArea) {
        this.clickArea = clickArea;
    }
}
