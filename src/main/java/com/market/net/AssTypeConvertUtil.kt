/*
 * Cuts a type string down to its three-character prefix and checks it against the TYPE_ codes,
 * with TYPE_102 as the fallback.
 */
package com.market.net

import android.text.TextUtils

object AssTypeConvertUtil {
    const val TYPE_101 = "101"
    const val TYPE_102 = "102"
    const val TYPE_103 = "103"
    const val TYPE_301 = "301"
    const val TYPE_601 = "601"
    const val TYPE_401 = "401"
    const val TYPE_501 = "501"
    const val TYPE_201 = "201"
    const val TYPE_204 = "204"
    const val TYPE_205 = "205"
    const val TYPE_206 = "206"
    const val TYPE_207 = "207"
    const val TYPE_208 = "208"
    const val TYPE_209 = "209"
    const val TYPE_210 = "210"
    const val TYPE_211 = "211"
    const val TYPE_217 = "217"
    const val TYPE_218 = "218"

    /**
     * This is also true for null or too-short input, because getType maps that input to TYPE_102.
     */
    fun isSingleLineType(type: String?): Boolean {
        return getType(type) == TYPE_102
    }

    fun getType(type: String?): String {
        // Null, empty or under-three-character input falls back to TYPE_102, so "20" gives "102"
        // and "2051" gives "205". The length test keeps substring in range.
        return if (TextUtils.isEmpty(type) || type!!.length < 3) {
            TYPE_102
        } else {
            type.substring(0, 3)
        }
    }
}
