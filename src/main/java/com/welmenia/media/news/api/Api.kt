package com.welmenia.media.news.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.network.Spider

/**
 * A new service is built on each access, so a changed baseUrl takes effect. Callers making many
 * calls can keep the instance.
 */
object Api {
    /** Built for the current GlobalConfig.baseUrl on each use, like DefaultApi.getService(). */
    val service: NewsService
        get() = Spider.create(GlobalConfig.baseUrl, NewsService::class.java)
}
