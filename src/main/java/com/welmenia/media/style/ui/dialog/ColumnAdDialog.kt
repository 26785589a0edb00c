package com.welmenia.media.style.ui.dialog

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.startCommonWebActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The columns' popup ads; [columnIds]: the columns whose ad was shown while the main screen lives. */
object ColumnAdDialog {
    /**
     * Nothing here clears it. Removing an id lets that column's ad show again.
     */
    val columnIds = mutableSetOf<String>()

    /** Shows the ad of the column [columnId] over [fragment], once while the main screen lives; a tap opens its page. */
    fun show(fragment: Fragment, columnId: String) {
        // The id is recorded before the request, so a failed or empty fetch still counts as shown.
        if (!columnIds.add(columnId)) return
        fragment.lifecycleScope.launch {
            // Errors are swallowed, and no dialog appears.
            DefaultApi.getPopupByNodeId(columnId).catch { }.collect { popup ->
                val imageUrl = popup.imageUrl ?: return@collect
                val dialog = Dialog(fragment.requireContext())
                dialog.setContentView(ImageView(fragment.requireContext()).apply {
                    adjustViewBounds = true
                    loadImage(imageUrl)
                    setOnClickListener {
                        dialog.dismiss()
                        // Without a jumpUrl, a tap only closes the dialog.
                        popup.jumpUrl?.let { startCommonWebActivity(it) }
                    }
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                dialog.show()
            }
        }
    }
}
