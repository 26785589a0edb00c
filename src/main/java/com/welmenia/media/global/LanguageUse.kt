package com.welmenia.media.global

/** The language a title bar's language toggle switches to. */
enum class LanguageUse { TO_CHINESE, TO_TIBETAN }
