/*
 * onRefused has an empty default, so a listener may implement only onAllowed and ignore refusals.
 */
package com.obtezo.market.listener;

import java.util.List;

/** Outcome of a runtime permission request (PermissionHelper / PermissionActivity). */
public interface IPermissionListener {
    void onAllowed();

    /** permissions: the ones the user refused. */
    default void onRefused(List<String> permissions) {
    }
}
