/*
 * Fills an IntelligentRecommendReq for one block from package and tag names with a fixed result
 * size. The list overload joins both lists with commas and hands off to the single-value builder,
 * so both paths build the same request.
 */
package com.obtezo.market.network.util

import com.market.net.request.IntelligentRecommendReq

/**
 * Builds the recommend request (API 101166) of a block: apps like the given one(s), by package
 * names and tag names (each a comma-separated list).
 */
object ReqUtil {

    /**
     * Every request asks for 20 items, and both overloads pick the size up through the
     * single-value builder.
     */
    private const val RECOMMEND_SIZE = 20

    /**
     * Null names are passed through as null, while the list overload turns an empty list into an
     * empty string.
     */
    fun getIntelligentRecommendReq(
        blockId: String,
        packageName: String?,
        tagNames: String?
    ): IntelligentRecommendReq {
        val req = IntelligentRecommendReq()
        req.blockId = blockId
        req.packageName = packageName
        req.tagNames = tagNames
        req.size = RECOMMEND_SIZE
        return req
    }

    /** The same for several apps at once (e.g. the apps of the install manager). */
    fun getIntelligentRecommendReq(
        blockId: String,
        packageNames: List<String>,
        tagNames: List<String>
    ): IntelligentRecommendReq =
        getIntelligentRecommendReq(blockId, packageNames.joinToString(","), tagNames.joinToString(","))
}
