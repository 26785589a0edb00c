package com.welmenia.media.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The calendar widget; the app's font is applied to it like to its other custom views. */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
