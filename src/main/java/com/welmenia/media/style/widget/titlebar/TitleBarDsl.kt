/*
 * Collects optional title-bar event handlers in builder style. Each public function stores its
 * lambda in the matching property, whose setter is private, so outside code registers handlers
 * only through these functions while module code reads and invokes them. A handler that is never
 * registered stays null, so readers must null-check it. Registering again replaces the earlier
 * lambda.
 */
package com.welmenia.media.style.widget.titlebar

import android.view.View
import com.welmenia.media.global.LanguageUse
import com.welmenia.media.style.model.PublishMenu

class TitleBarDsl {

    internal var onSearch: ((Int) -> Unit)? = null
        private set

    internal var onNewsPaper: (() -> Unit)? = null
        private set

    internal var onLocation: (() -> Unit)? = null
        private set

    internal var onAccount: (() -> Unit)? = null
        private set

    internal var onWeather: (() -> Unit)? = null
        private set

    /**
     * Takes a View together with a list of PublishMenu items.
     */
    internal var onPublish: ((View, List<PublishMenu>) -> Unit)? = null
        private set

    internal var onScan: (() -> Unit)? = null
        private set

    internal var onLanguageChange: ((LanguageUse) -> Unit)? = null
        private set

    internal var onChangeTemplate: (() -> Unit)? = null
        private set

    fun onSearch(block: (Int) -> Unit) {
        onSearch = block
    }

    fun onNewsPaper(block: () -> Unit) {
        onNewsPaper = block
    }

    fun onLocation(block: () -> Unit) {
        onLocation = block
    }

    fun onAccount(block: () -> Unit) {
        onAccount = block
    }

    fun onWeather(block: () -> Unit) {
        onWeather = block
    }

    fun onPublish(block: (View, List<PublishMenu>) -> Unit) {
        onPublish = block
    }

    fun onScan(block: () -> Unit) {
        onScan = block
    }

    fun onLanguageChange(block: (LanguageUse) -> Unit) {
        onLanguageChange = block
    }

    fun onChangeTemplate(block: () -> Unit) {
        onChangeTemplate = block
    }

}
