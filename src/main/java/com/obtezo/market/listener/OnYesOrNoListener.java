/*
 * Each button has its own method, and neither has a default, so implementers supply both.
 */
package com.obtezo.market.listener;

/** The two buttons of a confirm dialog. */
public interface OnYesOrNoListener {
    void clickYes();

    void clickNo();
}
