/*
 * A plain two-value enum that carries no label resource, unlike the other config enums.
 */
package com.obtezo.market.setting.config;

/** The market's display mode: full (all content, ads, recommendations) or basic (the plain app list). */
public enum SelectModeConfig {
    FULL_MODE, BASIC_MODE
}
