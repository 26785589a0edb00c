package com.welmenia.media.widget.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/** Starts the picture selector's intent; its result: what was picked (nothing when cancelled). */
class PickerStartActivityForResult : ActivityResultContract<Intent, List<LocalMedia>>() {
    /**
     * The input intent is passed through unchanged; the caller builds it with the picture
     * selector.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    /**
     * A cancel or a missing intent gives an empty list, never null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<LocalMedia> =
        if (resultCode == Activity.RESULT_OK && intent != null) PictureSelector.obtainMultipleResult(intent) else emptyList()
}

/** The file of a picked medium: its cropped copy when it was cropped, else the file itself. */
fun LocalMedia.realAbsolutePath(): String =
    cutPath.takeIf { isCut && !it.isNullOrEmpty() } ?: realPath.takeUnless { it.isNullOrEmpty() } ?: path
