package com.welmenia.media.center.viewmodels.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** The settings' version check and the binding of the user's WeChat, QQ and Weibo accounts. */
class SettingsViewModel : ViewModel() {

    /** A newer version of the app. */
    val checkUpdateLiveData = MutableLiveData<UpgradeModel>()

    fun checkUpdate() = viewModelScope.launch {
        // Failures are dropped; only an answer with isAndroidToUpdate true is posted.
        DefaultApi.getAppUpgrade().catch { }.filter { it.isAndroidToUpdate == true }.collect { checkUpdateLiveData.value = it }
    }

    /** The platform (weixin, qq, weibo) whose stored binding was just changed. */
    val thirdStatusLiveData = MutableLiveData<String>()

    /** Binds the account [openId] of [type] (weixin, qq, weibo); the stored user shows it bound. */
    fun bindThird(type: String, openId: String) = viewModelScope.launch {
        // The stored user is updated before observers hear of it, so they read the new status.
        DefaultApi.bindThirdPartyInfo(openId, type).collect { UserSaved.updateThirdStatus(type, true); thirdStatusLiveData.value = type }
    }

    fun unbindThird(type: String) = viewModelScope.launch {
        DefaultApi.unBindThirdPartyInfo(type).collect { UserSaved.updateThirdStatus(type, false); thirdStatusLiveData.value = type }
    }
}
