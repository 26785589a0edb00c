/*
 * Holds string keys for socket commands, hot words and channel or program events. It also has a
 * helper that builds a channel key by appending a key to a name, and the ordered list of search
 * tabs, each pairing a numeric type code with a localized label.
 */
package com.welmenia.media.news

import com.welmenia.media.extensions.toText
import com.welmenia.media.news.model.SearchTabModel

const val OPEN_SOCKET = "open_socket"
const val CLOSE_SOCKET = "close_socket"
const val HOT_WORD = "hot_word"

/**
 * The key is appended to the receiver, and a null key becomes the text "null":
 * "news".channelKey(null) gives "newsnull", and "news".channelKey("7") gives "news7".
 */
fun String.channelKey(key:String?) = this.plus(key)

/**
 * The extension above also compiles to a static method taking two Strings, so this function needs
 * a different JVM name to avoid a signature clash.
 */
@JvmName("channelKeyOf") fun channelKey(name: String, key: String?) = name.channelKey(key)

//搜索分类集合
val searchTabs =  listOf(
    SearchTabModel(0, R.string.news_str_search_tabs_comprehensive.toText()),
    SearchTabModel(1, R.string.news_str_search_tabs_news.toText()),
    SearchTabModel(2, R.string.news_str_search_tabs_video.toText()),
    SearchTabModel(3, R.string.news_str_search_tabs_living.toText()),
    SearchTabModel(32,R.string.str_music_audio.toText()),
    SearchTabModel(33,R.string.str_music_radio.toText()),
    SearchTabModel(34,R.string.str_music_album.toText()),
    SearchTabModel(15, R.string.news_str_search_tabs_topic.toText()),
    SearchTabModel(4, R.string.news_str_search_tabs_government_affairs.toText()),
    SearchTabModel(5, R.string.txt_report_text.toText()),
    SearchTabModel(9, R.string.news_str_search_tabs_ad.toText()),
    SearchTabModel(20, R.string.news_str_search_tabs_service.toText()),
    SearchTabModel(22, R.string.news_str_search_tabs_financial_media.toText())
)

const val EVENT_KEY_CHANNEL_TAB_RESET = "event_key_channel_tab_reset"
const val EVENT_KEY_CHANNEL_SELECTED = "event_key_channel_selected"
const val EVENT_KEY_PROGRAM_SELECTED = "event_key_program_selected"
const val EVENT_KEY_PROGRAM_CLOSE = "event_key_program_close"
const val EVENT_KEY_OPEN_PROGRAM_LIST = "event_key_open_program_list"
