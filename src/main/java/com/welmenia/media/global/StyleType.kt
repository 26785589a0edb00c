/*
 * Holds style codes for layouts, grouped by component. Most groups use Int, but Channel and
 * WaistSeal use String. A String code such as "3" never equals the Int 3, so values must be
 * compared in the type declared here.
 */
package com.welmenia.media.global

object StyleType {

    /**
     * 首页问政轮播样式
     */
    object Banner {

        const val DEFAULT = 1
        const val CARD = 2
        const val ZOOM_OUT_SLIDE = 3
        const val CUBE_OUT = 4
    }

    /**
     * These string codes (TV_RADIO "2", TV "3", RADIO "4") differ from ChannelChildType, where TV
     * is 1 and RADIO is 2. The two sets cannot be swapped.
     */
    object Channel {
        const val TV = "3"
        const val RADIO = "4"
        const val TV_RADIO = "2"
    }

    object ChannelChildType {
        const val TV = 1
        const val RADIO = 2
    }

    /**
     * 列表样式
     */
    object List {
        /**
         * There is no value 6; the codes jump from IMAGE 5 to TEXT 7.
         */
        const val LEFT_IMAGE_RIGHT_TEXT = 1

        /** 图片在右，文字在左  */
        const val RIGHT_IMAGE_LEFT_TEXT = 2

        /** 文字在上，图片在下  */
        const val BOTTOM_IMAGE_TOP_TEXT = 3

        /** 图片在上，文字在下  */
        const val TOP_IMAGE_BOTTOM_TEXT = 4

        /** (图，标题，图，标题)  */
        const val IMAGE = 5

        /** (字，文字，文字，文字)  */
        const val TEXT = 7

        /** (图，标题，标题，标题)  */
        const val TOPIC = 8

        /** 横屏视频  */
        const val VIDEO_HORIZONTAL = 9

        /** 头条  */
        const val HEADLINES = 10

        /** 图内文 */
        const val TEXT_INSIDE_IMAGE = 11

        /** 上文下视  */
        const val TOP_TEXT_BOTTOM_VIDEO = 12

        /** 上视下文 */
        const val TOP_VIDEO_BOTTOM_TEXT = 13

        /** 媒体随手拍列表  */
        const val REPORT = 14

        /** 社交列表 */
        const val SOCIAL = 15

    }

    /**
     * 视频列表页
     */
    object Video {
        /**
         * Codes 1 to 4 with no gaps.
         */
        const val GRID = 1
        const val HORIZONTAL = 2
        const val STAGGERED = 3
        const val COURSE = 4
    }

    object Living {
        const val INTERACTION = 1
    }

    /**
     * 腰封样式
     */
    object WaistSeal {
        /**
         * String codes, unlike the Int codes of the other groups nearby.
         */
        const val LOW_STYLE = "1"
        const val MIDDLE_STYLE = "2"
        const val HIGH_STYLE = "3"
    }

    /**
     * 顶部左侧通知栏样式
     */
    object MarqueeUIType {
        const val TEXT_WITH_IMAGE = 1
        const val TEXT_ONLY = 2
        const val TEXT_WITH_H_IMAGE = 3
    }

    /**
     * 顶部左侧通知栏滚动类型 1-文字顺滚 2-文字图片顺滚
     */
    object MarqueeScrollType {
        const val TEXT_SCROLL = 1
        const val TEXT_IMAGE_SCROLL = 2
    }

    /**
     * 金刚区列数
     */
    object KingKong {
        /**
         * Each constant's value equals the column count in its name.
         */
        const val COLUMN_2 = 2
        const val COLUMN_3 = 3
        const val COLUMN_4 = 4
        const val COLUMN_5 = 5
    }
}
