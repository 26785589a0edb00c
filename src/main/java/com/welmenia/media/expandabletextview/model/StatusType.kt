package com.welmenia.media.expandabletextview.model

/**
 * The two states an ExpandableStatusFix item stores for its text.
 */
enum class StatusType { STATUS_EXPAND, STATUS_CONTRACT }

/** The kind of a link in an expandable text. */
enum class LinkType { LINK_TYPE }
