package com.market.updateSelf

/**
 * The tip types of the self-update downloading screen, sent as SELF_UPDATEING_TYPE. 0 (a
 * broadcast without the extra) matches none of them.
 */
object SelfUpdateingType {
    val TIP_DOWNLOADING = 1
    val TIP_PAUSE_DOWNLOAD = 2
    val TIP_MOBILE_NETWORK = 3
    val TIP_DOWNLOAD_FAIL_RETRY = 4
    val TIP_NETWORK_OUTAGE = 5
    val TIP_OUT_OF_MEMORY = 6
    val TIP_DOWNLOAD_COMPLETE = 7
}
