/*
 * Holds the shared keys for the center module: event-bus event names, fragment and bundle argument
 * keys, the Once tag behind the hidden debug entry, an appointment type value, and a table from
 * string codes to icon resources.
 */
package com.welmenia.media.center

const val EVENT_MESSAGE_READ_ALL = "message_read_all"

const val EVENT_CLEAR_ALL = "message_clear"

const val EVENT_MY_COMMENT_EDIT = "my_comment_edit"

const val FRAGMENT_TYPE = "fragment_type"

const val FRAGMENT_DATA = "fragment_data"

const val BUNDLE_HELP_MODEL = "model"

/**
 * The About screen uses this to count taps on its icon.
 */
const val ONCE_TAG_DEBUG = "once_tag_debug"

const val APPOINTMENT_TYPE_LIVING = 1

/**
 * Only the twelve codes listed have icons. A get with any other code returns null, so callers must
 * handle a missing icon.
 */
val iconMap = mapOf<String, Int>(
    Pair("PF01", R.mipmap.icon_mine_reservation),
    Pair("PF02", R.mipmap.icon_mine_favorites),
    Pair("PF03", R.mipmap.icon_mine_comment),
    Pair("PF04", R.mipmap.icon_mine_history),
    Pair("PF05", R.mipmap.icon_mine_appeal),
    Pair("PF06", R.mipmap.icon_mine_code),
    Pair("PF07", R.mipmap.icon_mine_live),
    Pair("PF08", R.mipmap.icon_mine_phone),
    Pair("PF09", R.mipmap.icon_mine_help),
    Pair("PF10", R.mipmap.icon_mine_feedback),
    Pair("PF11", R.mipmap.icon_mine_shield),
    Pair("PF12", R.mipmap.icon_mine_follow),
)
