package com.welmenia.mapview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for the map view (a map renderer, not rebuilt): an empty area; the app's font is applied
 * to it like to its other custom views.
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
