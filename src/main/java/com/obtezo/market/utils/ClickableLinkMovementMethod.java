/*
 * A LinkMovementMethod subclass that lets the base class handle each touch, then clears the text's
 * selection when the finger lifts. getInstance hands out one lazily created shared instance.
 */
package com.obtezo.market.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Delivers taps to the ClickableSpans of a text (the agreement links) without keeping the tapped
 * link selected, so no highlight is left behind.
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The base class runs first, so the span's onClick fires on ACTION_UP before the selection
        // it set on ACTION_DOWN is removed. Its return value is passed back unchanged.
        boolean handled = super.onTouchEvent(widget, buffer, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Selection.removeSelection(buffer);
        }
        return handled;
    }
}
