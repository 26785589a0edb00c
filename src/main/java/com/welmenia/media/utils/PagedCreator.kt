package com.welmenia.media.utils

/**
 * A paged request body: {"current": page number from 1, "size": page size, "model": query}.
 */
class PagedCreator(block: PagedCreator.() -> Unit = {}) : HashMap<String, Any>() {
    init {
        put("current", 1)
        put("size", PAGE_SIZE)
        // The defaults are put before block runs, so block can override them.
        block()
    }

    /** Takes the page index counted from 0, as the view models count their pages. */
    fun current(page: Int) {
        // Page 0 is sent as "current" 1.
        put("current", page + 1)
    }

    fun model(model: Any) {
        put("model", model)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
