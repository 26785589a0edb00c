/*
 * Each icon type gets a distinct Int code from 1 to 6, with no gaps.
 */
package com.welmenia.media.global

/**
 * TopCustomLayout iconType
 */
object TopCustomStyle {

    const val WEATHER = 1
    const val NEWSPAPER = 2

    /**
     * 我要发布
     */
    const val PUBLISH = 3

    /**
     * 扫码
     */
    const val SCAN = 4
    const val LANGUAGE_CHANGE = 5
    const val TEMPLATE = 6
}
