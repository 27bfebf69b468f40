package com.fenvezo.sdk.union.render;

import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * A template view tells its ad whether it could be built.
 */
public interface RenderListener {

    void onRenderSuccess();

    void onRenderFailed(FenvezoError error);
}
