// Stand-in for jaaksi's RxCache, Flow edition (org.jaaksi.rxcache, not served): answers are kept as
// JSON files, one per cache key, under the app's cache directory.
package org.jaaksi.rxcache

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.jaaksi.rxcache.stategy.CacheStrategy

object RxCache {
    private var dir: File? = null
    private val gson = Gson()

    @JvmStatic
    fun initialize(context: Context) {
        dir = File(context.cacheDir, "rxcache").apply { mkdirs() }
    }

    internal fun save(key: String, value: Any?) {
        file(key)?.writeText(gson.toJson(value))
    }

    internal fun <T> load(key: String, type: Type): T? =
        file(key)?.takeIf { it.exists() }?.let { runCatching { gson.fromJson<T>(it.readText(), type) }.getOrNull() }

    private fun file(key: String) = dir?.let { File(it, EncryptUtils.encryptMD5ToString(key)) }
}

/** The type of a cached value: subclass it with the value's type, e.g. `CacheType<List<Item>>()`. */
abstract class CacheType<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

/** A value and whether it was read from the cache. */
class CacheResult<T>(val data: T, val isFromCache: Boolean)

/**
 * FIRST_REMOTE: each answer of the flow is cached under [cacheKey] and passed on; when the flow
 * fails, the cached answer is passed on instead (the failure is rethrown when there is none).
 */
fun <T, R> Flow<T>.rxCache(
    cacheKey: String,
    cacheType: CacheType<T>,
    resultMapper: (CacheResult<T>) -> R,
    cacheStrategy: CacheStrategy,
): Flow<R> = when (cacheStrategy) {
    CacheStrategy.FIRST_REMOTE -> onEach { RxCache.save(cacheKey, it) }
        .map { resultMapper(CacheResult(it, false)) }
        .catch { e -> emit(resultMapper(CacheResult(RxCache.load<T>(cacheKey, cacheType.type) ?: throw e, true))) }
}
