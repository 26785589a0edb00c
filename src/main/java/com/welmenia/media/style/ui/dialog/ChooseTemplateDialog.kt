/*
 * Shows a bottom sheet listing templates. A tap passes the tapped template and the popup to the
 * caller, which decides whether and when to dismiss it.
 */
package com.welmenia.media.style.ui.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.welmenia.media.center.ui.adapter.TemplateAdapter
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.style.R

/** The home templates to choose from (the chosen one ticked); a tap hands the template and the dialog to [onChoose]. */
object ChooseTemplateDialog {

    fun show(activity: FragmentActivity, list: List<TemplateModel>, onChoose: (TemplateModel, BasePopupView) -> Unit): BasePopupView {
        val popup = BottomPopupView(activity)
        LayoutInflater.from(activity).inflate(R.layout.dialog_choose_template, popup)
        popup.findViewById<RecyclerView>(R.id.templateList).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = TemplateAdapter().apply {
                setList(list)
                // The tap is resolved against list, the same list handed to the adapter, so
                // positions line up. Nothing here dismisses the dialog.
                setOnItemClickListener { _, _, position -> onChoose(list[position], popup) }
            }
        }
        // isDestroyOnDismiss(true) frees the popup once it is dismissed, so each call builds a
        // fresh one. The returned view lets the caller dismiss it.
        return XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(popup).show()
    }
}
