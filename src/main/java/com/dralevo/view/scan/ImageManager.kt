/*
 * Chooses a camera output size to fit a preview view: sizes are filtered by ratio and bounds,
 * split by whether they cover the view, then ranked by area.
 */
package com.dralevo.view.scan

import android.util.Log
import android.util.Size

object ImageManager {
    private const val TAG = "ImageManager"

    /**
     * Picks the camera output size for a preview of textureViewWidth × textureViewHeight. Only
     * sizes with the same ratio as [aspectRatio] and no larger than maxWidth × maxHeight count.
     * Of those, the smallest that is at least as big as the view is chosen; if none is that big,
     * the largest smaller one. With no size of that ratio at all, the first choice is returned.
     */
    fun chooseOptimalSize(
        choices: Array<Size>,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size {
        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (option in choices) {
            // The ratio test uses integer arithmetic: with aspectRatio 4:3, 1440 × 1080 passes
            // because 1440 × 3 / 4 = 1080.
            if (option.width <= maxWidth && option.height <= maxHeight &&
                option.height == option.width * h / w
            ) {
                // Both sides must reach the view's size; a size that covers only one side goes to
                // notBigEnough.
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }
        return when {
            bigEnough.isNotEmpty() -> bigEnough.minWith(CompareSizesByArea())
            notBigEnough.isNotEmpty() -> notBigEnough.maxWith(CompareSizesByArea())
            else -> {
                Log.e(TAG, "Couldn't find any suitable preview size")
                // choices must hold at least one size here, since it is indexed directly.
                choices[0]
            }
        }
    }
}
