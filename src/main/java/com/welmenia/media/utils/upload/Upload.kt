package com.welmenia.media.utils.upload

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

private interface UploadService {
    /** Stores the file; data: the address it is served at. */
    @Multipart
    @POST("api/system/client/file/upload")
    suspend fun upload(@Part file: MultipartBody.Part): BaseModel<String?>
}

/**
 * Uploads the files at [paths] one after another and hands [callback] their addresses, in the same
 * order; null for a file that could not be uploaded.
 */
fun upload(scope: CoroutineScope, paths: Array<String>, callback: (List<String?>) -> Unit): Job = scope.launch {
    // A new service is created on each call.
    val service = Spider.create(GlobalConfig.baseUrl, UploadService::class.java)
    // The suspend call inside map makes each upload wait for the previous one.
    val urls = paths.map { path ->
        try {
            val file = File(path)
            // A failed reply or missing data gives null at that index, so the order still matches
            // paths.
            service.upload(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody())).takeIf { it.isSuccess }?.data
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so the callback never runs on a cancelled job.
            throw e
        } catch (e: Exception) {
            null
        }
    }
    // Always gets a list the same size as paths.
    callback(urls)
}
