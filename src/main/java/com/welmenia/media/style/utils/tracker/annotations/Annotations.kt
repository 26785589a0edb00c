package com.welmenia.media.style.utils.tracker.annotations

/** A page whose views the v3 statistics record. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageWhitelist

/** A column page whose views the v3 statistics record. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ColumnWhitelist
