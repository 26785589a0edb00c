package com.welmenia.media.center.viewmodels.viewmodel

import androidx.lifecycle.ViewModel
import com.welmenia.media.center.R
import com.welmenia.media.extensions.toText
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.api.DefaultApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf

/** Account (phone and password) login. */
class AccountViewModel : ViewModel() {
    /**
     * Read when login() or loginBtnStatus() is called.
     */
    var phone = ""
    var password = ""

    /** Whether the user agreement and privacy policy are accepted; login is refused until then. */
    var isAgree = false

    /**
     * A single snapshot that does not follow later edits; call it again after each change.
     */
    fun loginBtnStatus(): Flow<Boolean> = flowOf(phone.isNotEmpty() && password.isNotEmpty())

    /** The backend's answer; a refusal or a failed call comes as an envelope with its message. */
    fun login(): Flow<BaseModel<UserInfo?>> =
        if (!isAgree) flowOf(BaseModel(0, toText(R.string.txt_login_agree_tips), null))
        else DefaultApi.getService().accountLogin(mapOf("phone" to phone, "password" to password))
            .catch { emit(BaseModel(0, it.message, null)) }
}
