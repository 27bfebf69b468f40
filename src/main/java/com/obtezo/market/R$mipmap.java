/*
 * Holds integer IDs for the app's mipmap image resources so that Java code can pass them to
 * Android resource lookups instead of naming files.
 */
package com.obtezo.market;

public final class R$mipmap {
    /**
     * IDs rise by one per entry in declaration order, so callers should use these names rather
     * than copying the literal numbers.
     */
    public static final int ic_launcher = 0x7f0f0000;
    public static final int ic_launcher_round = 0x7f0f0001;
    public static final int live_loading = 0x7f0f0002;
    public static final int live_loading_cancel = 0x7f0f0003;
    public static final int pn_bg = 0x7f0f0004;
    public static final int rp_icon_bg = 0x7f0f0005;
    public static final int rp_notification_bg_1 = 0x7f0f0006;
    public static final int rp_notification_bg_left = 0x7f0f0007;
    public static final int rp_notification_bg_right = 0x7f0f0008;
    public static final int sg_fusion_storage_bg = 0x7f0f0009;
    public static final int vip_alert_img_1 = 0x7f0f000a;
    public static final int vip_free_close = 0x7f0f000b;
    public static final int vip_popout_img = 0x7f0f000c;
    private R$mipmap() {}
}
