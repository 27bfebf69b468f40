/*
 * Converts between Drawable, Bitmap and PNG bytes, and fetches a Bitmap over HTTP. drawable2Bitmap
 * reuses a BitmapDrawable's own bitmap and otherwise calls drawableToBitmap to render onto a new
 * canvas; getBitmapFromUri blocks while it connects and reads.
 */
package com.obtezo.market.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.obtezo.common.util.MarketLog
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic

object BitmapUtil {
    private val TAG: String = BitmapUtil::class.java.simpleName

    /**
     * PNG is lossless, so the quality value 100 has no effect.
     */
    @JvmStatic
    fun createBitByteArray(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // Non-opaque drawables get ARGB_8888 to keep alpha, opaque ones RGB_565 at half the memory
        // per pixel; createBitmap throws if the intrinsic width or height is not positive.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE)
                Bitmap.Config.ARGB_8888
            else
                Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }

    fun drawable2Bitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // Returns the drawable's own Bitmap, not a copy.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            drawableToBitmap(drawable)
        }
    }

    fun getBitmapFromUri(uri: String?): Bitmap? {
        MarketLog.errorWithTag(TAG, "getbitmap:$uri")
        return try {
            val url = URL(uri)
            val conn = url.openConnection() as HttpURLConnection
            conn.doInput = true

            // The 4000 ms limit covers connecting only, not reading.
            conn.connectTimeout = 4000
            conn.connect()
            val input = conn.inputStream
            // An undecodable stream gives null, which fails the non-null type and falls into the
            // catch, so the method returns null.
            val bitmap: Bitmap = BitmapFactory.decodeStream(input)
            input.close()
            MarketLog.errorWithTag(TAG, "image download finished.$uri")
            bitmap
        } catch (io: Exception) {
            io.printStackTrace()
            MarketLog.errorWithTag(TAG, "getbitmap bmp fail---")
            null
        }
    }
}
