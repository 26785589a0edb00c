package com.welmenia.media.platform.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.platform.api.PlatformService
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.utils.IntegralManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/** A report or a social post: its detail, its rank and the points for sharing it. */
class ReportDetailViewModel(application: Application) : AndroidViewModel(application) {
    val reportDetail = MutableLiveData<PlatformDetailModel>()
    val errorLiveData = MutableLiveData<Unit>()

    /**
     * Only microPlatformDetail reads this. Rank and sharing take their own id.
     */
    private var id: String? = null

    fun setId(id: String?) {
        this.id = id
    }

    fun microPlatformDetail() = viewModelScope.launch {
        PlatformService.service.getDetail(id).generateDataFlow()
            .catch { errorLiveData.value = Unit }
            .collect { reportDetail.value = it }
    }

    /** The rank of [id] and how many are ranked; (0, 0) when it has none or the call fails. */
    suspend fun getPlatformRank(id: String): Pair<Long, Long> =
        PlatformService.service.getRank(id).generateDataFlow().catch { }.firstOrNull()
            ?.let { it.rank to it.total } ?: (0L to 0L)

    /**
     * Adds the points through IntegralManager with the application context, not a screen's.
     */
    fun shareSuccess(id: String?) = IntegralManager.addIntegralShare(getApplication(), id)
}
