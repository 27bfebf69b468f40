/*
 * Holds integer IDs for the app's compiled XML resources, which Android resource APIs can load.
 */
package com.obtezo.market;

public final class R$xml {
    /**
     * Each field is a compile-time constant, so it may serve as a switch case label; values run
     * consecutively from 0x7f150000 to 0x7f15000d.
     */
    public static final int fenvezo_file_path = 0x7f150000;
    public static final int alifb_provider_paths = 0x7f150001;
    public static final int bd_file_paths = 0x7f150002;
    public static final int file_path = 0x7f150003;
    public static final int gdt_file_path = 0x7f150004;
    public static final int jz_network_security_config = 0x7f150005;
    public static final int network_security_config = 0x7f150006;
    public static final int rp_network_security_config = 0x7f150007;
    public static final int tt_file_paths = 0x7f150008;
    public static final int zy_internal_install_path = 0x7f150009;
    public static final int zy_market_deploy_big_widget = 0x7f15000a;
    public static final int zy_market_deploy_small_widget = 0x7f15000b;
    public static final int zy_market_fixed_big_widget = 0x7f15000c;
    public static final int zy_market_fixed_small_widget = 0x7f15000d;
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private R$xml() {}
}
