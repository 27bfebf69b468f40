/*
 * Exposes integer IDs for bundled raw files, which Android resources can open as streams.
 */
package com.obtezo.market;

public final class R$raw {
    public static final int downloading = 0x7f110000;
    public static final int selfsplashanim = 0x7f110001;
    public static final int td = 0x7f110002;
    public static final int zeus_keep_res_live = 0x7f110003;
    private R$raw() {}
}
