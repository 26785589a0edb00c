package com.welmenia.media.service.viewmodels

import com.welmenia.media.model.BaseModel
import com.welmenia.media.service.model.ServiceDataModel
import kotlinx.coroutines.flow.FlowCollector
import org.jaaksi.rxcache.CacheResult
import org.jaaksi.rxcache.CacheType

// The steps of ServiceMainViewModel's service index flow.

/** The cached answer: the whole envelope. */
class ServiceIndexCacheType : CacheType<BaseModel<List<ServiceDataModel>>>()

/** The services of an answer, fresh or cached. */
object ServiceIndexResultMapper : (CacheResult<BaseModel<List<ServiceDataModel>>>) -> List<ServiceDataModel> {
    /**
     * Reads the envelope's data whether it came from the cache or the network. A null list becomes
     * empty, so it still shows as content.
     */
    override fun invoke(result: CacheResult<BaseModel<List<ServiceDataModel>>>) = result.data.data.orEmpty()
}

/** A failure with nothing cached shows the error view. */
class ServiceIndexErrorHandler(private val viewModel: ServiceMainViewModel) :
    suspend (FlowCollector<List<ServiceDataModel>>, Throwable) -> Unit {
    /**
     * Nothing is emitted, so the flow ends after the error view is shown.
     */
    override suspend fun invoke(collector: FlowCollector<List<ServiceDataModel>>, cause: Throwable) = viewModel.showError()
}

/** Ends the refresh, whatever the outcome. */
class ServiceIndexCompletionHandler(private val viewModel: ServiceMainViewModel) :
    suspend (FlowCollector<List<ServiceDataModel>>, Throwable?) -> Unit {
    /**
     * Runs after success and after failure, so pull-to-refresh always stops.
     */
    override suspend fun invoke(collector: FlowCollector<List<ServiceDataModel>>, cause: Throwable?) = viewModel.showRefreshComplete()
}

/** Shows the services. */
class ServiceIndexCollector(private val viewModel: ServiceMainViewModel) : suspend (List<ServiceDataModel>) -> Unit {
    override suspend fun invoke(services: List<ServiceDataModel>) {
        // Sets the LiveData value directly, which LiveData allows only on the main thread.
        viewModel._serviceListLiveData.value = services
    }
}
