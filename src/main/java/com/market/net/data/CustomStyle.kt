/*
 * Holds three nullable style strings that Gson fills from the same-named JSON keys. Being
 * Serializable, the object can be passed whole, and toString prints all three fields.
 */
package com.market.net.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 自定义样式
 */
class CustomStyle(
    /**
     * 主题色
     */
    @SerializedName("themeColor")
    @Expose
    var themeColor: String? = null,

    /**
     * 下载按钮图标
     */
    @SerializedName("dlButtonIcon")
    @Expose
    var dlButtonIcon: String? = null,

    /**
     * 中间背景图
     */
    @SerializedName("centerBgImg")
    @Expose
    var centerBgImg: String? = null,

    ) : Serializable {
    /**
     * Any field left unset prints as the text null through the string templates.
     */
    override fun toString(): String {
        return "CustomStyle(" +
                "themeColor=$themeColor, " +
                " dlButtonIcon=$dlButtonIcon" +
                ", centerBgImg=$centerBgImg" +
                ")"
    }
}
