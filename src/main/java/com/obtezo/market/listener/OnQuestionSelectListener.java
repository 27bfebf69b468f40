/*
 * A single method taking the chosen question as text, so a lambda can implement it.
 */
package com.obtezo.market.listener;

/** The security question picked in the teenager password dialog. */
public interface OnQuestionSelectListener {
    void select(String question);
}
