/*
 * Shared base for ad loaders that picks, once at construction, a main-process or sub-process
 * AdLoader and gives each instance a hex tag for log lines.
 */
package com.fenvezo.sdk.union.loader;

import android.content.Context;

import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.ProcessUtils;

public abstract class AdLoaderBase<T> {

    /**
     * Eight hex digits, zero-padded: a hashCode of 255 gives "000000ff".
     */
    public final String tag = String.format("%08x", hashCode());
    public final AdLoader loader;
    public Context context;
    public SDKInitConfig config;

    public AdLoaderBase(Context context, SDKInitConfig config) {
        this.context = context;
        this.config = config;
        if (ProcessUtils.isMainProcess(context)) {
            loader = new MainProcessAdLoader(context, tag, config);
        } else {
            loader = new SubProcessAdLoader(context, tag, config);
        }
    }


}
