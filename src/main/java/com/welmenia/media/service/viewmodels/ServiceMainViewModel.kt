/*
 * Loads the service index list and exposes it as LiveData. Calling refresh() starts one request in
 * viewModelScope. The network flow is wrapped by rxCache under a per-tenant key. Failures,
 * completion and each emitted value then go to handler objects, and each handler is given this
 * view model.
 */
package com.welmenia.media.service.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.service.api.Api
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateBaseDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import org.jaaksi.rxcache.rxCache
import org.jaaksi.rxcache.stategy.CacheStrategy

class ServiceMainViewModel : BaseViewModel() {
    /**
     * The field is internal rather than private, so code elsewhere in the module, such as the
     * handler objects that receive this view model, can post to it.
     */
    internal val _serviceListLiveData = MutableLiveData<List<ServiceDataModel>>()
    /**
     * Read-only view of the same LiveData instance for observers.
     */
    val serviceListLiveData: LiveData<List<ServiceDataModel>> =  _serviceListLiveData

    override fun refresh() {
        getServiceIndexPageData()
    }
    /**
     * 获取服务首页数据，优先请求网络，按租户缓存
     */
    private fun getServiceIndexPageData() {
        // Each refresh launches a new coroutine and keeps no Job, so an earlier load is not
        // cancelled by a later refresh. All of them end when the view model is cleared.
        viewModelScope.launch {
                // The tenant is part of the cache key, so switching tenant reads a separate entry.
                // For example, tenant "a" gives "getService_a". Through collectLatest, a newer
                // emission cancels unfinished handling of the previous one.
                Api.service.getServiceIndexPageData().generateBaseDataFlow().rxCache(
                    cacheKey = "getService_${GlobalConfig.tenant}",
                    cacheType = ServiceIndexCacheType(),
                    resultMapper = ServiceIndexResultMapper,
                    cacheStrategy = CacheStrategy.FIRST_REMOTE
                ).catch(ServiceIndexErrorHandler(this@ServiceMainViewModel))
                    .onCompletion(ServiceIndexCompletionHandler(this@ServiceMainViewModel))
                    .collectLatest(ServiceIndexCollector(this@ServiceMainViewModel))
            }
    }
}
