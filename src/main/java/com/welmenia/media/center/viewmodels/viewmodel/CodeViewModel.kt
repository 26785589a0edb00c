/*
 * Fetches the invite code and routes the result to one of three LiveData. The model goes out when
 * it has card pictures, a Unit signal when it has none, and the error message on failure.
 */
package com.welmenia.media.center.viewmodels.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.model.InvitationCodeModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The user's invitation code and its cards; no cards counts as empty. */
class CodeViewModel : ViewModel() {

    val codeLiveData = MutableLiveData<InvitationCodeModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()

    /**
     * Each call starts a new request; earlier requests are not cancelled.
     */
    fun getInviteCode() = viewModelScope.launch {
        DefaultApi.getService().getInviteCode().generateDataFlow()
            .catch { errorLiveData.value = it.message }
            .collect { if (it.urls.isEmpty()) emptyLiveData.value = Unit else codeLiveData.value = it }
    }
}
