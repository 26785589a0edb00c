/*
 * Route paths for the music play, radio station and album screens. Each starter builds its path,
 * applies the caller's Navigator block for extras, then navigates.
 */
package com.welmenia.media.provider.music

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_MUSIC_PLAY = "/music/play"
const val ROUTER_RADIO_STATION = "/music/radioStation"
const val ROUTER_MUSIC_ALBUM = "/music/album"

inline fun startPlayMusic(block: Navigator.() -> Unit) = TheRouter.build(ROUTER_MUSIC_PLAY).apply(block).navigation()

inline fun startRadioStation(block: Navigator.() -> Unit) = TheRouter.build(ROUTER_RADIO_STATION).apply(block).navigation()

inline fun startAlbum(block: Navigator.() -> Unit) = TheRouter.build(ROUTER_MUSIC_ALBUM).apply(block).navigation()
