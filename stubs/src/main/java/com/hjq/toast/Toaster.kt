// Stand-in for com.hjq.toast.Toaster (Toaster library, not served): only the init its caller makes;
// the app's toasts go through com.welmenia.media.extensions.toast, which uses the platform Toast.
package com.hjq.toast

import android.app.Application

object Toaster {
    @JvmStatic
    fun init(application: Application) = Unit
}
