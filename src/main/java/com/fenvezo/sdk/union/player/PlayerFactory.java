/*
 * Creates a new SimplePlayer tied to the given context's application context.
 */
package com.fenvezo.sdk.union.player;

import android.content.Context;

public class PlayerFactory {

    public static SimplePlayer newSimpleInstance(Context context) {
        return new SimplePlayer(context);
    }
}
