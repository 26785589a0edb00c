package com.welmenia.media.platform

import android.widget.TextView

/** The publish button of a commit screen: dimmed and not clickable until the form may be sent. */
fun commitViewEnable(view: TextView, enable: Boolean) {
    view.isEnabled = enable
    view.alpha = if (enable) 1f else 0.4f
}

@JvmName("commitViewEnableOn")
fun TextView.commitViewEnable(enable: Boolean) = commitViewEnable(this, enable)
