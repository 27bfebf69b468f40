/*
 * Asks the bottom tab to update or reset its icon, passing an app-update flag each time.
 */
package com.obtezo.market.listener;

public interface BottomTabIconListener {
    void updateBottomTabIcon(boolean isAppUpdate);

    void resetBottomTabIcon(boolean isAppUpdate);
}
