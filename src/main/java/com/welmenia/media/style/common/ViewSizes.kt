package com.welmenia.media.style.common

import com.blankj.utilcode.util.ScreenUtils
import com.welmenia.media.extensions.ViewSize
import com.welmenia.media.extensions.dp2px

/** Width of a list item's media: the screen less 16dp margins on both sides. */
private fun mediaWidth(): Int = ScreenUtils.getScreenWidth() - 32f.dp2px().toInt()

/** A landscape (4:3) single image or video in a list item. */
fun createViewSizeHorizontal(): ViewSize = mediaWidth().let { ViewSize(it, it * 3 / 4) }

/** A portrait (3:4) single image or video in a list item, half the media width. */
fun createViewSizeVertical(): ViewSize = (mediaWidth() / 2).let { ViewSize(it, it * 4 / 3) }
