/*
 * Renders the combined search result list by turning each item's numeric type into the view type
 * under which one of ten registered providers draws it. Every provider gets the same content
 * string, and the apply and report providers also get the lifecycle. Both constructor arguments
 * are used only in init.
 */
package com.welmenia.media.news.ui.adapter

import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.news.ui.adapter.search.provider.AdProvider
import com.welmenia.media.news.ui.adapter.search.provider.ApplyProvider
import com.welmenia.media.news.ui.adapter.search.provider.LiveProvider
import com.welmenia.media.news.ui.adapter.search.provider.MediaProvider
import com.welmenia.media.news.ui.adapter.search.provider.NewsProvider
import com.welmenia.media.news.ui.adapter.search.provider.ReportProvider
import com.welmenia.media.news.ui.adapter.search.provider.ServiceProvider
import com.welmenia.media.news.ui.adapter.search.provider.SubjectProvider
import com.welmenia.media.news.ui.adapter.search.provider.UnknownProvider
import com.welmenia.media.news.ui.adapter.search.provider.VideoProvider

class SearchAllAdapter(content: String, lifecycle: Lifecycle) :
    BaseProviderMultiAdapter<SearchAllModel.SearchItem>() {

    init {
        addItemProvider(UnknownProvider(content))
        addItemProvider(AdProvider(content))
        addItemProvider(ApplyProvider(content, lifecycle))
        addItemProvider(LiveProvider(content))
        addItemProvider(MediaProvider(content)) //媒体号 team
        addItemProvider(NewsProvider(content))
        addItemProvider(ReportProvider(content, lifecycle))
        addItemProvider(ServiceProvider(content))
        addItemProvider(SubjectProvider(content))
        addItemProvider(VideoProvider(content))
    }

    // Known item types keep their own view type; 1, 30 and 32 to 34 share type 1, the rest fall back to 0
    override fun getItemType(data: List<SearchAllModel.SearchItem>, position: Int): Int {
        // A position past the end of the list, or a null item or type, yields 0 instead of
        // throwing.
        val type = data.getOrNull(position)?.type ?: return 0
        return when (type) {
            // For example, type 15 stays 15, type 33 becomes 1, and type 7 becomes 0.
            2, 3, 4, 5, 9, 15, 20, 22 -> type

            1, 30, 32, 33, 34 -> 1
            else -> 0
        }

    }
}
