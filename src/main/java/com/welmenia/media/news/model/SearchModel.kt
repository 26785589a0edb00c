/*
 * Holds one page of search results: a nullable list for each content type plus paging counters.
 */
package com.welmenia.media.news.model

/**
 * current is var so a caller can change it later; with current 2 and pages 3, loadMore is true,
 * and with current 3 and pages 3 it is false.
 */
data class SearchModel(
    val advertisementList: List<Advertisement>?,
    val groupList: List<Group>?,
    val liveList: List<Live>?,
    val newsList: List<News>?,
    val questionList: List<Question>?,
    val revelationList: List<Revelation>?,
    val serviceList: List<Service>?,
    val subjectList: List<Subject>?,
    val videoList: List<Video>?,
    val audioList: List<SearchAudio>?,
    val pandaRadioList: List<SearchRadio>?,
    val albumList: List<SearchAlbum>?,
    val total: Int,
    val size: Int,
    val pages: Int,
    var current: Int
) {
    /** Whether pages follow the one answered. */
    fun loadMore(): Boolean = current < pages
}
