/*
 * Keeps at most one loading popup on screen. show first dismisses any previous popup, then builds
 * a centered spinner, adds the message only when it is non-empty, and stores the popup so dismiss
 * can close it.
 */
package com.welmenia.media.style.ui.popup

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.welmenia.media.extensions.dp2px

/** The one app-wide waiting popup: a spinner with an optional message. */
object LoadingPopup {

    /**
     * The popup currently shown, or null. dismiss clears it, so a second dismiss does nothing.
     */
    private var popup: BasePopupView? = null

    fun show(context: Context, message: String?) {
        dismiss()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = 24f.dp2px().toInt()
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            if (!message.isNullOrEmpty()) addView(TextView(context).apply { text = message })
        }
        popup = XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(BasePopupView(context).apply { addView(content) })
            .show()
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
