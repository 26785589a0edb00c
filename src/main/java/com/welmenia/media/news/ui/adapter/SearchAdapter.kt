/*
 * Renders a mixed list of search results in which each entry's view is picked by the entry's class
 * rather than by a type number. Each model class is paired with its own binder. Most binders
 * receive the same content string given to the adapter, and the two that also need a lifecycle get
 * the one passed in. Adding a new result model therefore means adding its own addItemBinder line
 * here.
 */
package com.welmenia.media.news.ui.adapter

import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseBinderAdapter
import com.welmenia.media.news.model.Advertisement
import com.welmenia.media.news.model.Divider
import com.welmenia.media.news.model.Group
import com.welmenia.media.news.model.Header
import com.welmenia.media.news.model.Live
import com.welmenia.media.news.model.News
import com.welmenia.media.news.model.Question
import com.welmenia.media.news.model.Revelation
import com.welmenia.media.news.model.SearchAlbum
import com.welmenia.media.news.model.SearchAudio
import com.welmenia.media.news.model.SearchRadio
import com.welmenia.media.news.model.Service
import com.welmenia.media.news.model.Subject
import com.welmenia.media.news.model.Video
import com.welmenia.media.news.ui.adapter.search.binder.AdBinder
import com.welmenia.media.news.ui.adapter.search.binder.AlbumBinder
import com.welmenia.media.news.ui.adapter.search.binder.ApplyBinder
import com.welmenia.media.news.ui.adapter.search.binder.AudioBinder
import com.welmenia.media.news.ui.adapter.search.binder.DividerBinder
import com.welmenia.media.news.ui.adapter.search.binder.HeaderBinder
import com.welmenia.media.news.ui.adapter.search.binder.LiveBinder
import com.welmenia.media.news.ui.adapter.search.binder.MediaBinder
import com.welmenia.media.news.ui.adapter.search.binder.NewsBinder
import com.welmenia.media.news.ui.adapter.search.binder.RadioBinder
import com.welmenia.media.news.ui.adapter.search.binder.ReportBinder
import com.welmenia.media.news.ui.adapter.search.binder.ServiceBinder
import com.welmenia.media.news.ui.adapter.search.binder.SubjectBinder
import com.welmenia.media.news.ui.adapter.search.binder.VideoBinder

/**
 * content and lifecycle are not stored; they are handed to the binders once, in init, so a
 * different content string means building a new adapter.
 */
class SearchAdapter(content: String, lifecycle: Lifecycle) : BaseBinderAdapter() {

    init {
        // The Header and Divider binders take no arguments, unlike every result binder after them.
        addItemBinder(Header::class.java, HeaderBinder())
        addItemBinder(Divider::class.java, DividerBinder())
        addItemBinder(News::class.java, NewsBinder(content))
        addItemBinder(Video::class.java, VideoBinder(content))
        addItemBinder(Live::class.java, LiveBinder(content))
        addItemBinder(Subject::class.java, SubjectBinder(content))
        addItemBinder(Advertisement::class.java, AdBinder(content))
        addItemBinder(Service::class.java, ServiceBinder(content))
        //媒体号 团队
        addItemBinder(Group::class.java, MediaBinder(content))
        // Question and Revelation are the only classes whose binders also receive the lifecycle.
        addItemBinder(Question::class.java, ApplyBinder(content, lifecycle))
        //帖子爆料
        addItemBinder(Revelation::class.java, ReportBinder(content, lifecycle))

        // The audio, radio and album results each have their own model class and binder, all built
        // with only the content string.
        addItemBinder(SearchAudio::class.java, AudioBinder(content))
        addItemBinder(SearchRadio::class.java, RadioBinder(content))
        addItemBinder(SearchAlbum::class.java, AlbumBinder(content))

    }

}
