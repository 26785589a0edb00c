/*
 * Builds XPopup dialogs: a title-less bottom menu, a confirm/cancel message dialog, and wrappers
 * around a loading popup. Menu taps arrive as the tapped text and its index. The picker methods
 * turn that index into a permission request ("camera" or "storage") and call back with one of the
 * TAKE_PICTURE, TAKE_VIDEO or ALBUM codes only from inside onGranted. Every popup is non-draggable
 * and destroyed on dismiss, so each call builds a fresh view.
 */
package com.welmenia.media.style.ui.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.style.R
import com.welmenia.media.style.ui.popup.LoadingPopup

object DialogManager {

    /**
     * Returns the popup unshown, and every caller chains show() itself; block receives the tapped
     * text and its index in menuTexts.
     */
    private fun createBottomDialogNullTitle(
        activity: FragmentActivity,
        menuTexts: List<String>, menuTextColor: Int,
        block: (String, Int) -> Unit
    ): BasePopupView {
        return XPopup.Builder(activity)
            .enableDrag(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                bottomDialogNullTitleContent(
                    activity,
                    menuTextColor,
                    menuTexts, block
                )
            )
    }

    /**
     * Codes handed to picker callbacks; for example, tapping the third item in
     * showPictureAndCamera requests "storage" and, once granted, calls callback(3).
     */
    const val TAKE_PICTURE = 1
    const val TAKE_VIDEO = 2
    const val ALBUM = 3

    fun showPicDialog(activity: FragmentActivity, callback: (Int) -> Unit) {
        createBottomDialogNullTitle(
            activity,
            arrayOf(
                activity.getString(R.string.txt_photograph),
                activity.getString(R.string.txt_select_from_phone_album)
            ).toList(),
            toColorInt(R.color.app_main_text_color_90)
        ) { _, position ->
            when (position) {
                // Indices follow the list order above: 0 is the photograph entry and 1 the album
                // entry.
                0 -> {
                    activity.requestPermission("camera") {
                        onGranted { callback(TAKE_PICTURE) }
                    }
                }
                1 -> {
                    activity.requestPermission("storage") {
                        onGranted { callback(ALBUM) }
                    }
                }
            }
        }.show()
    }

    fun showPictureAndCamera(activity: FragmentActivity, callback: (Int) -> Unit) {
        createBottomDialogNullTitle(
            activity,
            arrayOf(
                activity.getString(R.string.txt_take_photo),
                activity.getString(R.string.txt_take_video),
                activity.getString(R.string.txt_select_from_phone_album)
            ).toList(),
            toColorInt(R.color.app_main_text_color_90)
        ) { _, position ->
            when (position) {
                0 -> activity.requestPermission("camera") {
                    onGranted { callback(TAKE_PICTURE) }
                }
                // Video uses the same "camera" permission as a photo, and only the code passed on
                // differs.
                1 -> activity.requestPermission("camera") {
                    onGranted { callback(TAKE_VIDEO) }
                }
                2 -> activity.requestPermission("storage") {
                    onGranted { callback(ALBUM) }
                }

            }
        }.show()
    }

    fun showBottomDialog(
        activity: FragmentActivity, items: Array<String>,
        itemTextColor: Int = toColorInt(R.color.app_main_text_color_90), callback: (String, Int) -> Unit
    ) {
        createBottomDialogNullTitle(activity, items.toList(), itemTextColor) { item, position ->
            callback(item, position)
        }.show()
    }

    /**
     * Unlike the menu helpers, this returns the popup already shown, so a caller can keep it and
     * dismiss it. Null handlers are passed on unchanged to messageDialogContent.
     */
    fun showMessageDialog(
        activity: Context, text: String?,
        positiveText: String? = toText(R.string.confirm),
        negativeText: String? = toText(R.string.cancel),
        onConfirm: (() -> Unit)? = null,
        negativeAction: (() -> Unit)? = null,
    ): BasePopupView {
        return XPopup.Builder(activity)
            .enableDrag(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                messageDialogContent(
                    activity, text,
                    positiveText, negativeText,
                    onConfirm, negativeAction
                )
            ).show()
    }

    /**
     * Returns no handle to the loading popup; it is closed through waitDismiss, which takes no
     * arguments.
     */
    fun wait(context: Context, message: String? = null) {
        LoadingPopup.show(context, message)
    }

    fun waitDismiss() {
        LoadingPopup.dismiss()
    }

}
