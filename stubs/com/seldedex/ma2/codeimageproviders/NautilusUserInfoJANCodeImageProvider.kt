// Stand-in for the vendor SDK's JAN code image provider: the SDK can't be had, so the member's card
// number is drawn as a real EAN-13 (JAN) barcode with ZXing.
package com.seldedex.ma2.codeimageproviders

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer

class NautilusUserInfoJANCodeImageProvider {
    /**
     * Draws [code] (12 digits, or 13 with a valid check digit) at least [width] x [height] pixels;
     * null when it is not a JAN code.
     */
    fun provideCodeImage(code: String, width: Int, height: Int): Bitmap? {
        val matrix = try {
            EAN13Writer().encode(code, BarcodeFormat.EAN_13, width, height)
        } catch (e: Exception) {
            return null
        }
        val w = matrix.width
        val pixels = IntArray(w * matrix.height) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
