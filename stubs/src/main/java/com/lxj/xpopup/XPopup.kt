// Stand-in for XPopup's builder (com.lxj.xpopup, not served): shows custom popups in a plain Dialog;
// dragging is not supported.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {
    class Builder(context: Context) {
        private var destroyOnDismiss = false

        fun enableDrag(enable: Boolean): Builder = this

        fun isDestroyOnDismiss(destroy: Boolean): Builder = apply { destroyOnDismiss = destroy }

        fun asCustom(popupView: BasePopupView): BasePopupView = popupView.apply { destroyOnDismiss = this@Builder.destroyOnDismiss }
    }
}
