/*
 * Holds one app-wide flag in an eagerly created singleton; the field is volatile, so a value set
 * on one thread is seen by reads on any other.
 */
package com.market.view;

/**
 * Screen state shared across the app's views: whether the app has just come back to the front from the
 * launcher (set by MarketApplication when an activity resumes after Home was pressed).
 */
public final class ViewStateManager {
    private static final ViewStateManager INSTANCE = new ViewStateManager();

    private volatile boolean backFromHome;

    private ViewStateManager() {
    }

    public static ViewStateManager getInstance() {
        return INSTANCE;
    }

    public void setBackFromHome(boolean backFromHome) {
        this.backFromHome = backFromHome;
    }
}
