/*
 * Names the API paths and the host keys that baseUrlOf resolves, so every Api instance asks here
 * for its current base URL.
 */
package com.obtezo.market.network

import domain.DomainUtil

/**
 * Paths and hosts of the market's services. The market API's host is DomainUtil.MARKET_URL; the
 * old report, image upload and account hosts are settings (system properties) that default to the
 * same server.
 */
object ApiConstants {
    /** Path of the market API, relative to DomainUtil.MARKET_URL. */
    const val MARKET_PATH = "market/api"

    /** Path of the upload services. */
    const val UPLOAD_PATH = "market/upload"

    /**
     * MARKET_HOST is never read as a property: baseUrlOf always returns DomainUtil.MARKET_URL for
     * it, and the other keys fall back to that same URL when unset.
     */
    const val MARKET_HOST = "market"
    const val TOTAL_HOST = "market.total.url"
    const val UPLOAD_IMAGE_HOST = "market.upload.url"
    const val ACCOUNT_HOST = "market.account.url"

    /** Base URL of the old download/install reports. */
    val TOTAL_URL_FIRST: String
        get() = baseUrlOf(TOTAL_HOST)

    /** The base URL of a host: its setting, else the market API's current domain. */
    fun baseUrlOf(host: String): String =
        if (host == MARKET_HOST) DomainUtil.MARKET_URL
        else System.getProperty(host) ?: DomainUtil.MARKET_URL
}
