package com.torroren.android.core.common.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torroren.android.internal.util.logging.SdkLogger
import java.io.IOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/** Images from the web, downloaded once and kept for the lists that show them. */
object ImageLoader {
    private val cache = ConcurrentHashMap<String, Bitmap>()

    /** Downloads the image into the cache; blocks, so call it off the main thread. */
    fun preload(url: String) {
        if (cache.containsKey(url)) return
        try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.let { cache[url] = it }
        } catch (e: IOException) {
            SdkLogger.e("ImageLoader, $url", e)
        }
    }

    /** The image if it was preloaded; never blocks. */
    fun loadBitmap(url: String): Bitmap? = cache[url]
}
