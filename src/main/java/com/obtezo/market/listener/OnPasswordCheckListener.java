/*
 * Only fail carries a message; success takes no arguments.
 */
package com.obtezo.market.listener;

/** Outcome of the teenager-mode password check. */
public interface OnPasswordCheckListener {
    void success();

    void fail(String message);
}
