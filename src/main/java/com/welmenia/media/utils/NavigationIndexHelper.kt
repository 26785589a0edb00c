package com.welmenia.media.utils

import com.blankj.utilcode.util.GsonUtils
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.model.BottomTabModel

/** The bottom tab the main screen is asked to select (-1: none). */
object NavigationIndexHelper {
    /**
     * This value is process-wide and shared by every caller until clear.
     */
    private var selected = -1

    /** Finds the tab of (jumpId, jumpContentType), keeps it as the selected one and hands it to [callback] (-1: no such tab). */
    fun obtainIndex(jumpId: String?, jumpContentType: String?, callback: (Int) -> Unit) {
        val tabs = MMKVTenantOwner.preferences_bottom?.let {
            // Missing or malformed JSON is treated as no tabs, so the index is -1.
            runCatching { GsonUtils.fromJson<List<BottomTabModel>>(it, GsonUtils.getListType(BottomTabModel::class.java)) }.getOrNull()
        }
        val index = tabs.orEmpty().indexOfFirst { it.jumpId == jumpId && it.jumpContentType == jumpContentType }
        // A miss keeps the earlier selection. Only clear resets it to -1.
        if (index >= 0) selected = index
        callback(index)
    }

    fun getSelected() = selected

    fun clear() {
        selected = -1
    }
}
