/*
 * A flag stored in the intent's own extras lets a caller tell the first delivery of an intent from
 * a repeat.
 */
package com.obtezo.market.account;

import android.content.Intent;

/**
 * Marks a start intent as handled, so a recreated AuthActivity does not run the one-shot
 * authorize forward again.
 */
final class IntentHelper {
    static final String EXTRA_CONSUMED = "intent_consumed";

    private IntentHelper() {
    }

    /** Removes the nested authorize intent once it has been read. Returns true the first time. */
    static boolean consumeIntent(Intent intent) {
        // The first call sets the flag and returns true. A later call on the same intent drops
        // "authorize_intent" and returns false, and a null intent returns false.
        if (intent == null || intent.getBooleanExtra(EXTRA_CONSUMED, false)) {
            if (intent != null) {
                intent.removeExtra("authorize_intent");
            }
            return false;
        }
        intent.putExtra(EXTRA_CONSUMED, true);
        return true;
    }
}
