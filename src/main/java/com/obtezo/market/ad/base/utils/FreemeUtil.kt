/*
 * Reads Android system build properties through reflection on the hidden
 * android.os.SystemProperties class and keeps the string results in memory. Each getter calls the
 * string lookup on first use and stores the answer in its field, so later calls return the stored
 * value without another lookup. A failed or missing lookup yields the empty default, so that empty
 * string is stored too and the property is not read again.
 */
package com.obtezo.market.ad.base.utils

import android.annotation.SuppressLint
import android.content.Context

object FreemeUtil {
    /**
     * freemeos channel no
     */
    private var mChannelNo: String? = null

    /**
     * freemeos customer no
     */
    private var mCustomerNo: String? = null

    /**
     * freemeos project no
     */
    private var mProjectNo: String? = null

    /**
     * 标识是否轻商店版
     * 0:普通
     * 1:lite
     */
    private var liteRom: String? = null

    /**
     * Loads SystemProperties through the context's class loader and invokes its static get(key,
     * def); the class passed as receiver is ignored for a static method. Any Throwable, such as a
     * missing class or method or a failed cast, is printed and def is returned unchanged.
     */
    fun getDefaultTheme(context: Context, key: String, def: String): String {
        var def = def
        try {
            @SuppressLint("PrivateApi") val systemPropertiesClass =
                context.classLoader.loadClass("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod(
                "get",
                *arrayOf<Class<*>>(String::class.java, String::class.java)
            )
            val `object` = method.invoke(systemPropertiesClass, key, def)
            def = `object` as String
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return def
    }

    fun getFreemeChannelNo(context: Context): String {
        if (mChannelNo == null) {
            mChannelNo = getDefaultTheme(context, "ro.build.freemeos_channel_no", "")
        }
        return mChannelNo ?: ""
    }

    fun getFreemeCustomerNo(context: Context): String {
        if (mCustomerNo == null) {
            mCustomerNo = getDefaultTheme(context, "ro.build.freemeos_customer_no", "")
        }
        return mCustomerNo ?: ""
    }


    fun getFreemeProjectNo(context: Context): String {
        if (mProjectNo == null) {
            mProjectNo = getDefaultTheme(context, "ro.build.freemeos_customer_br", "")
        }
        return mProjectNo ?: ""
    }

    fun isLiteRom(context: Context): Boolean {
        if (liteRom == null) {
            liteRom = getDefaultTheme(context, "ro.build.freemeos_lite", "")
        }
        // Only the exact string "1" counts as lite; an empty or any other value gives false.
        return "1" == liteRom
    }

    fun getDefaultTheme(
        context: Context,
        key: String,
        defaultTheme: Boolean
    ): Boolean {
        var defaultTheme = defaultTheme
        try {
            @SuppressLint("PrivateApi") val systemPropertiesClass =
                context.classLoader.loadClass("android.os.SystemProperties")
            // javaPrimitiveType selects the primitive boolean parameter, so getMethod matches
            // getBoolean(String, boolean) rather than a boxed Boolean signature.
            val method = systemPropertiesClass.getMethod(
                "getBoolean",
                *arrayOf<Class<*>>(String::class.java, Boolean::class.javaPrimitiveType!!)
            )
            val `object` = method.invoke(systemPropertiesClass, key, defaultTheme)
            defaultTheme = `object` as Boolean
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return defaultTheme
    }
}
