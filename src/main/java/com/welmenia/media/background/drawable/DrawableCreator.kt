/*
 * Wraps one GradientDrawable in a fluent builder. Each setter changes that drawable in place and
 * returns the builder, and build hands out the same instance, so later setter calls also change a
 * drawable already built.
 */
package com.welmenia.media.background.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/** Builds shape backgrounds in code: `DrawableCreator.Builder().apply { setSolidColor(c) }.build()`. */
object DrawableCreator {

    class Builder {
        private val drawable = GradientDrawable()

        fun setSolidColor(@ColorInt color: Int): Builder = apply { drawable.setColor(color) }

        fun setGradientColor(@ColorInt startColor: Int, @ColorInt endColor: Int): Builder =
            apply { drawable.colors = intArrayOf(startColor, endColor) }

        /** Direction in degrees, a multiple of 45: 0 left to right, 90 bottom to top, and so on. */
        fun setGradientAngle(angle: Int): Builder = apply {
            // floorMod keeps negative angles in 0..359, and dividing by 45 rounds down to an
            // octant. For example, -90 gives 270, and 270 / 45 = 6, which is top to bottom; 100
            // gives 100 / 45 = 2, which is bottom to top.
            drawable.orientation = when (Math.floorMod(angle, 360) / 45) {
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.BOTTOM_TOP
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.RIGHT_LEFT
                5 -> GradientDrawable.Orientation.TR_BL
                6 -> GradientDrawable.Orientation.TOP_BOTTOM
                7 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        }

        /** Radius in px. */
        fun setCornersRadius(radius: Float): Builder = apply { drawable.cornerRadius = radius }

        fun build(): Drawable = drawable
    }
}
