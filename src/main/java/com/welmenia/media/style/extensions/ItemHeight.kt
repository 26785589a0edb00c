package com.welmenia.media.style.extensions

import android.app.Activity
import com.welmenia.media.persistence.MMKVTenantOwner

/** Stores the height of a full-width 16:9 item on this screen (MMKVTenantOwner.itemHeight). */
fun Activity.injectItemViewHeight() {
    // Integer division: 1080 px wide stores 607.
    MMKVTenantOwner.itemHeight = resources.displayMetrics.widthPixels * 9 / 16
}
