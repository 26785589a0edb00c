/*
 * Builds a title bar from widget_title_bar. The init block inflates it into this frame, finds its
 * back, title and right views, and fills the texts from XML attributes. A back click is passed to
 * whatever listener is current at click time, so a listener set later still takes effect. Each
 * fluent setter returns the bar so calls can be chained.
 */
package com.welmenia.media.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.welmenia.media.style.R

/** Listener of the title bar's back button; the default one is the activity's back press. */
open class OnSimpleTitleBarListener {
    /**
     * The back press is dispatched only when the view's context is a ComponentActivity; under any
     * other context the click does nothing.
     */
    open fun onLeftClick(v: View) {
        (v.context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
    }
}

/**
 * Title bar: back button, centred title (`app:title` or [setTitle]) and an optional right action
 * (`app:rightTitle` or [setRightTitle], clicks through [setOnRightListener]).
 * It is at least @dimen/title_bar_height high.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val leftView: ImageView
    val titleView: TextView
    private val rightView: TextView
    /**
     * Starts as the default listener, so a back click works before setOnTitleBarListener is ever
     * called.
     */
    private var listener = OnSimpleTitleBarListener()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.title_bar_height)
        leftView = findViewById(R.id.titleBarLeft)
        titleView = findViewById(R.id.titleBarTitle)
        rightView = findViewById(R.id.titleBarRight)
        leftView.setOnClickListener { listener.onLeftClick(it) }
        context.obtainStyledAttributes(attrs, R.styleable.TitleBar).apply {
            // getText gives null for an attribute the layout leaves out, which leaves that view
            // empty.
            titleView.text = getText(R.styleable.TitleBar_title)
            rightView.text = getText(R.styleable.TitleBar_rightTitle)
            recycle()
        }
    }

    fun setOnTitleBarListener(listener: OnSimpleTitleBarListener): TitleBar {
        this.listener = listener
        return this
    }

    fun setTitle(title: CharSequence?): TitleBar {
        titleView.text = title
        return this
    }

    fun setRightTitle(@StringRes id: Int): TitleBar {
        rightView.setText(id)
        return this
    }

    fun setRightColor(@ColorInt color: Int): TitleBar {
        rightView.setTextColor(color)
        return this
    }

    fun setOnRightListener(listener: OnClickListener): TitleBar {
        rightView.setOnClickListener(listener)
        return this
    }
}
