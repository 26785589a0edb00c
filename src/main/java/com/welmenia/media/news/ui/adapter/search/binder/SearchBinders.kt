/*
 * Binds the mixed rows of the search results page: section headers, dividers and result entries. A
 * header shows the name of the search tab whose type matches its own, and a tap on it posts the
 * header on the "search_more" event. The generic entry binder shows the title with the search text
 * highlighted and the cover, and a tap opens the entry through startDetails with the entry's jump
 * fields. The typed subclasses only fix the entry type and pick either the default list row or the
 * grid item layout.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.model.Divider
import com.welmenia.media.news.model.Header
import com.welmenia.media.news.model.SearchAlbum
import com.welmenia.media.news.model.SearchAudio
import com.welmenia.media.news.model.SearchEntry
import com.welmenia.media.news.model.SearchRadio
import com.welmenia.media.news.model.Service
import com.welmenia.media.news.model.Subject
import com.welmenia.media.news.model.Video
import com.welmenia.media.news.searchTabs
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/** A section's title; its "more" opens the section's tab (SearchActivity listens to "search_more"). */
class HeaderBinder : QuickItemBinder<Header>() {
    override fun getLayoutId(): Int = R.layout.news_item_search_header

    override fun convert(holder: BaseViewHolder, data: Header) {
        // When no search tab has this type, the text is set to null and the title stays empty.
        holder.setText(R.id.tvTitle, searchTabs.firstOrNull { it.type == data.type }?.name)
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: Header, position: Int) {
        // The Header object itself is posted, so the listener can read its type and pick the
        // matching tab.
        LiveEventBus.get<Any>("search_more").post(data)
    }
}

class DividerBinder : QuickItemBinder<Divider>() {
    override fun getLayoutId(): Int = R.layout.news_item_search_divider

    /**
     * Nothing to bind: the divider layout is static.
     */
    override fun convert(holder: BaseViewHolder, data: Divider) {}
}

/** A result by its title, [content] highlighted, and its cover; a tap opens it. */
open class EntryBinder<T : SearchEntry>(
    private val content: String,
    private val layout: Int = R.layout.app_common_item_1
) : QuickItemBinder<T>() {
    /**
     * Defaults to the common list row; the grid-type results pass the grid item layout instead.
     */
    override fun getLayoutId(): Int = layout

    override fun convert(holder: BaseViewHolder, data: T) {
        // Every occurrence of the search text in the title is coloured with the skin's primary
        // colour.
        holder.setText(R.id.tvNewsTitle, KeywordUtil.getColorString(data.title, content, SkinTheme.colorPrimary()))
        (holder.getViewOrNull<ImageView>(R.id.ivNews) ?: holder.getView(R.id.avatar))
            .loadImage(data.coverImg, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: T, position: Int) {
        // Passes all of the entry's jump data, including batchCode by name, so the detail page is
        // chosen by jumpType and jumpContentType.
        startDetails(context, data.jumpType, data.jumpContentType, data.id, data.jumpUrl, data.title, batchCode = data.batchCode)
    }
}

class VideoBinder(content: String) : EntryBinder<Video>(content)

class SubjectBinder(content: String) : EntryBinder<Subject>(content)

/**
 * Services, audio, radio and albums use the grid item, while videos and subjects keep the default
 * list row.
 */
class ServiceBinder(content: String) : EntryBinder<Service>(content, R.layout.app_common_grid_item)

class AudioBinder(content: String) : EntryBinder<SearchAudio>(content, R.layout.app_common_grid_item)

class RadioBinder(content: String) : EntryBinder<SearchRadio>(content, R.layout.app_common_grid_item)

class AlbumBinder(content: String) : EntryBinder<SearchAlbum>(content, R.layout.app_common_grid_item)
