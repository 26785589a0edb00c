package com.welmenia.media.utils

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View

/**
 * 置灰模式: draws a page in grey (no colour saturation), for the columns the config names.
 */
object GrayManager {

    fun setLayerGrayType(view: View) {
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        // A hardware layer draws the whole view through the paint, so the zero-saturation filter
        // greys all its children. It replaces any earlier layer type.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }
}
