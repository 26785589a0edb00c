package com.welmenia.media.style.ui.dialog

import android.content.Context

/** Tells the user that the complaint mailbox ([text]) was copied. */
object CopyMailBoxDialog {
    /**
     * Only shows the message. The copying itself is done by the caller.
     */
    fun show(context: Context, text: String) = DialogManager.showMessageDialog(context, text)
}
