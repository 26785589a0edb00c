package com.welmenia.media.main.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.welmenia.media.global.Configuration
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Loads the tenant's settings and stores them in MMKVTenantOwner: its configs, its templates, the
 * bottom tabs of the chosen template (bottom_navigate_id, else the first usable one), its skin,
 * logo and media domain. Then [onSuccess], or [onError] with the first failure.
 */
fun CoroutineScope.loadConfigs(onSuccess: () -> Unit, onError: (Throwable) -> Unit) = launch {
    try {
        val api = DefaultApi.getService()
        // firstOrNull gives null when a request emits nothing. Anything a request throws ends the
        // load before any value is stored.
        val configs = api.getConfigs().generateDataFlow().firstOrNull()
        val templates = api.getTemplateList().generateDataFlow().firstOrNull().orEmpty()
        // The stored template id wins. Otherwise the first template with status 1 is used. With
        // neither, the id is null.
        val templateId = MMKVTenantOwner.bottom_navigate_id ?: templates.firstOrNull { it.status == 1 }?.id
        // With a null template id the map is empty, and the tabs are requested without templateId.
        val tabs = api.getBottomTabs(listOfNotNull(templateId?.let { "templateId" to it }).toMap()).generateDataFlow().firstOrNull()
        val skin = api.getSkin().generateDataFlow().firstOrNull()
        val logo = api.getLogo().generateDataFlow().firstOrNull()
        val domain = api.getDomain().generateDataFlow().firstOrNull()
        // Values are stored only after every request has returned, so a failure partway leaves all
        // earlier stored settings untouched.
        MMKVTenantOwner.configs = configs
        Configuration.instance.mConfigs = configs
        MMKVTenantOwner.templateModel = GsonUtils.toJson(templates)
        MMKVTenantOwner.bottom_navigate_id = templateId
        // Null tabs are stored as an empty JSON array, "[]".
        MMKVTenantOwner.preferences_bottom = GsonUtils.toJson(tabs.orEmpty())
        MMKVTenantOwner.skin = skin
        // A missing skin or uiStyle falls back to 1.
        MMKVTenantOwner.uiStyle = skin?.uiStyle ?: 1
        MMKVTenantOwner.logo = logo
        MMKVTenantOwner.domain = domain
    } catch (e: CancellationException) {
        // Cancellation of the scope is rethrown, so a finished activity does not receive onError.
        throw e
    } catch (e: Exception) {
        onError(e)
        return@launch
    }
    // Runs outside the try, so an exception thrown by onSuccess is never reported through onError.
    onSuccess()
}

class MainViewModel : ViewModel() {
    private val columns = MutableLiveData<List<BottomTabModel>>()
    val columnsLiveData: LiveData<List<BottomTabModel>> = columns
    private val error = MutableLiveData<Unit>()
    val errorLiveData: LiveData<Unit> = error
    private val empty = MutableLiveData<Unit>()
    val emptyLiveData: LiveData<Unit> = empty

    fun showError() {
        error.value = Unit
    }

    /** The bottom tabs to show; none shows the empty state. */
    fun sendBottomTabModel(tabs: ArrayList<BottomTabModel>) {
        // An empty list posts to empty only. columns keeps its previous value.
        if (tabs.isEmpty()) empty.value = Unit else columns.value = tabs
    }

    /** Refreshes the signed-in user's stored info (an expired login is dropped). */
    fun getUserInfo() {
        // Without a login, no request is made.
        if (!UserSaved.isLogin()) return
        viewModelScope.launch {
            // Failures are swallowed, and the stored user info stays as it was.
            DefaultApi.getService().getUserStatusInfo().generateDataFlow().catch { }.collect { UserSaved.saveUserInfo(it) }
        }
    }

    /**
     * Keeps the version of the privacy policy the user agreed to; when the tenant publishes a new
     * one, the agreement is asked again at the next start.
     */
    fun getUpdateProtocol() = viewModelScope.launch {
        val version = DefaultApi.getService().getProtocolList().generateDataFlow().catch { }.firstOrNull()
            ?.find { it.type == PRIVACY_POLICY }?.version ?: return@launch
        // The first version ever seen is only recorded. Only a change clears the agreement, for
        // example stored "1" and now "2".
        if (MMKVTenantOwner.agreementVersion != null && MMKVTenantOwner.agreementVersion != version) MMKVAppSettings.isAgreement = false
        MMKVTenantOwner.agreementVersion = version
    }

    private companion object {
        const val PRIVACY_POLICY = 2
    }
}
