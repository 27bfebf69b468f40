/*
 * Chooses between a percent mode and an index mode.
 */
package com.fenvezo.sdk.union.shape;

public enum  ShapeIndexMode {
    /**
     * 百分比模式
     */

    PERCENT,

    INDEX
}
