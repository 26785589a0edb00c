/*
 * Builds the content views behind the app's bottom menu and confirm dialogs, each returned as a
 * popup view for the caller to show. Every button first dismisses its popup and then runs the
 * caller's action.
 */
package com.welmenia.media.style.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R

/** Bottom menu of [menuTexts] and a cancel row; a tap dismisses it and reports (text, position). */
internal fun bottomDialogNullTitleContent(
    activity: FragmentActivity, menuTextColor: Int, menuTexts: List<String>, block: (String, Int) -> Unit,
): BasePopupView = BottomPopupView(activity).apply {
    val menu = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(R.color.white.toColorInt())
    }
    // row is a local helper that shares menu and the popup's dismiss. Every row, the cancel one
    // included, dismisses before running its own action.
    fun row(text: String, color: Int, onClick: () -> Unit) = menu.addView(TextView(activity).apply {
        this.text = text
        setTextColor(color)
        textSize = 16f
        gravity = Gravity.CENTER
        minHeight = 52f.dp2px().toInt()
        setOnClickListener {
            dismiss()
            onClick()
        }
    })
    // Menu rows come first and in list order, so the reported position equals the index in
    // menuTexts; for example, the second text reports position 1.
    menuTexts.forEachIndexed { position, text -> row(text, menuTextColor) { block(text, position) } }
    // The cancel row has an empty action: it only dismisses, and block is not called.
    row(R.string.cancel.toText(), R.color.app_main_text_color_60.toColorInt()) {}
    addView(menu)
}

/** Message with cancel and confirm buttons; either dismisses it, then runs its action. */
internal fun messageDialogContent(
    context: Context, message: String?,
    positiveText: String?, negativeText: String?,
    positiveAction: (() -> Unit)?, negativeAction: (() -> Unit)?,
): BasePopupView = BasePopupView(context).apply {
    LayoutInflater.from(context).inflate(R.layout.dialog_message, this)
    findViewById<TextView>(R.id.dialogMessage).text = message
    findViewById<TextView>(R.id.dialogPositive).apply {
        // A null button text falls back to the standard confirm or cancel string.
        text = positiveText ?: R.string.confirm.toText()
        setOnClickListener {
            dismiss()
            positiveAction?.invoke()
        }
    }
    findViewById<TextView>(R.id.dialogNegative).apply {
        text = negativeText ?: R.string.cancel.toText()
        setOnClickListener {
            dismiss()
            negativeAction?.invoke()
        }
    }
}
