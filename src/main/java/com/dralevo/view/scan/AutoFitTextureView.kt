/*
 * Camera preview surface sized to a fixed proportion: setAspectRatio stores the ratio and requests
 * a new layout, and onMeasure then shrinks one side to match.
 */
package com.dralevo.view.scan

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * A TextureView that keeps the width:height ratio given by [setAspectRatio], fitting the largest
 * such size inside the space it is offered. Until a ratio is set it takes the offered size.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * Sets the ratio as a width and a height in any unit (a camera preview size, say); only their
     * proportion counts.
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and turns the fit off again.
        require(width >= 0 && height >= 0) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        } else {
            // Otherwise the height is the limit and the width shrinks.
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        }
    }
}
