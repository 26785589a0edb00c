// Stand-in for XPopup's popup views (com.lxj.xpopup.core, not served): the view is the content of a
// Dialog, centred (BottomPopupView: at the bottom, full width).
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var destroyOnDismiss = false
    private var dialog: Dialog? = null

    protected open val popupGravity = Gravity.CENTER

    /**
     * The popup is shown without the library's enter and exit animations or its shadow backdrop,
     * in a plain platform Dialog window.
     */
    open fun show(): BasePopupView {
        val shown = dialog ?: Dialog(context).also { created ->
            created.setContentView(this)
            created.window?.run {
                setGravity(popupGravity)
                if (popupGravity == Gravity.BOTTOM) setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            if (destroyOnDismiss) created.setOnDismissListener { this.dialog = null; (parent as? ViewGroup)?.removeView(this) }
            this.dialog = created
        }
        shown.show()
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }
}

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val popupGravity = Gravity.BOTTOM
}
