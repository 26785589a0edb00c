package com.welmenia.media.style.utils.sobey.annotations

/** A page whose views the Sobey tracker records. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageTypeWhitelist

/** A detail page whose views the Sobey tracker records. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DetailsWhitelist
