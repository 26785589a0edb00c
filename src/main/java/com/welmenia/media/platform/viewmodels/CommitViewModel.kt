/*
 * Publishes a post in two stages: pictures first, then the form. publish passes every picture path
 * to upload and builds the request only inside its callback, so nothing is sent before the uploads
 * report back. Every result reaches the screen through resultLiveData. Both failure paths go
 * through fail, which toasts the reason and posts false.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.platform.R
import com.welmenia.media.platform.api.PlatformService
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.realAbsolutePath
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** Publishes an appeal (type 1), a report (2) or a social post (3) with its pictures. */
class CommitViewModel : ViewModel() {
    /** true once published; false when publishing failed (the reason is toasted). */
    val resultLiveData = MutableLiveData<Boolean>()

    fun publish(
        content: String,
        type: Int,
        groupId: String? = null,
        groupName: String? = null,
        title: String? = null,
        contact: String? = null,
        isAnonymous: Boolean = false,
        labelId: String? = null,
        labelName: String? = null,
        location: String? = null,
        localMedia: List<LocalMedia>
    ) {
        upload(viewModelScope, localMedia.map { it.realAbsolutePath() }.toTypedArray()) { urls ->
            if (urls.any { it == null }) return@upload fail(toText(R.string.txt_upload_image_failed))
            // Optional fields left null are still put into the map under their keys.
            val params = mapOf(
                "type" to type, "content" to content, "title" to title, "groupId" to groupId,
                "groupName" to groupName, "contact" to contact, "isAnonymous" to isAnonymous,
                "labelId" to labelId, "labelName" to labelName, "location" to location, "accessoryList" to urls
            )
            // The backend call runs in viewModelScope, so it is cancelled if this view model is
            // cleared.
            viewModelScope.launch {
                PlatformService.service.publish(params).generateDataOrNullFlow()
                    .catch { fail(it.message) }
                    .collect { resultLiveData.value = true }
            }
        }
    }

    private fun fail(message: String?) {
        message.toast()
        resultLiveData.value = false
    }
}
