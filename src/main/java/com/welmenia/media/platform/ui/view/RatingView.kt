/*
 * Wraps AppCompatRatingBar so that rating changes can be observed with a Kotlin lambda.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatRatingBar

/** The stars an appeal's author gives its handling. */
class RatingView(context: Context, attrs: AttributeSet?) : AppCompatRatingBar(context, attrs) {
    /**
     * The lambda receives the bar, the new rating and whether the user made the change, as
     * RatingBar's own listener does.
     */
    fun setOnRatingChangeListener(listener: (RatingBar, Float, Boolean) -> Unit) = setOnRatingBarChangeListener(listener)
}
