// Stand-in for XPopup's Kotlin dialog builder (com.lxj.xpopup.kotlin, not served): a popup whose
// content is a ViewBinding, shown in the XPopup stand-in's Dialog.
package com.lxj.xpopup.kotlin

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

enum class PopupType { CENTER }

class DialogEngine<T : ViewBinding>(private val context: Context) {
    private var inflate: ((LayoutInflater) -> T)? = null
    private var onCreate: ((T, BasePopupView) -> Unit)? = null
    private var options: XPopup.Builder.() -> Unit = {}

    /** Popups are centred, as the stand-in's Dialog shows them. */
    fun setPopupType(type: PopupType) = Unit

    fun setViewBinding(inflate: (LayoutInflater) -> T) {
        this.inflate = inflate
    }

    fun setOnCreateListener(onCreate: (T, BasePopupView) -> Unit) {
        this.onCreate = onCreate
    }

    fun setOptionBuilder(options: XPopup.Builder.() -> Unit) {
        this.options = options
    }

    fun show(): BasePopupView {
        val popup = BasePopupView(context)
        val binding = inflate!!(LayoutInflater.from(context))
        popup.addView(binding.root)
        onCreate?.invoke(binding, popup)
        return XPopup.Builder(context).apply(options).asCustom(popup).show()
    }
}
