package com.welmenia.media.center.viewmodels.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.center.model.MinePageModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** Sends the user's feedback; loads the complaint contacts of the mine page's settings. */
class FeedbackViewModel : ViewModel() {

    /** Whether the feedback was taken; a refusal is also shown as a toast of the backend's message. */
    val resultLiveData = MutableLiveData<Boolean>()
    val introLiveData = MutableLiveData<MinePageModel>()

    fun submitFeedback(content: String) = viewModelScope.launch {
        // Any emitted value counts as taken, whatever it holds.
        DefaultApi.getService().addFeedback(mapOf("content" to content)).generateDataOrNullFlow()
            .catch {
                // The message may be null.
                ToastUtils.showShort(it.message)
                resultLiveData.value = false
            }
            .collect { resultLiveData.value = true }
    }

    fun getMinePageInfo() = viewModelScope.launch {
        // Failures are dropped; introLiveData keeps its last value.
        DefaultApi.getService().getMinePageInfo().generateDataFlow().catch { }.collect { introLiveData.value = it }
    }
}
