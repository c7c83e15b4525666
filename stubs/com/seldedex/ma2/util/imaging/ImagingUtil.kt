// Stand-in for the vendor SDK's imaging helpers: the SDK can't be had; these share one Coil image
// loader and turn a drawable name from the config into the app's drawable.
package com.seldedex.ma2.util.imaging

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import coil.ImageLoader

object ImagingUtil {
    @Volatile
    private var imageLoader: ImageLoader? = null

    fun getImageLoader(context: Context): ImageLoader = imageLoader ?: synchronized(this) {
        imageLoader ?: ImageLoader.Builder(context.applicationContext).build().also { imageLoader = it }
    }

    /**
     * The drawable named [name] (a file extension is dropped) in [drawableClass] (the app's
     * R.drawable), or [defaultResId] when there is none of that name.
     */
    fun getDrawableFromConfig(context: Context, drawableClass: Class<*>, name: String, @DrawableRes defaultResId: Int): Drawable? {
        val resId = runCatching { drawableClass.getField(name.substringBeforeLast('.')).getInt(null) }.getOrNull()
        return ContextCompat.getDrawable(context, resId ?: defaultResId)
    }
}
