/*
 * The three states an app bar can be in: expanded, collapsed or idle.
 */
package com.obtezo.market.listener;

public enum AppBarStateChangeListener$State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
