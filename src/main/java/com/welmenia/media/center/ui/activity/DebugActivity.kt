/*
 * Shows a light title bar and fills one text view with a formatted string of the app's version
 * name, version code, tenant and base URL, read once at creation.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityDebugBinding
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.base.BaseActivity

/** The values the app runs with: version name and code, tenant and API base URL. */
class DebugActivity : BaseActivity(R.layout.center_activity_debug) {

    private val binding by viewBinding<CenterActivityDebugBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.center_debug)
        // The four values fill the format arguments of center_debug_values in this order, and
        // nothing refreshes them while the screen stays open.
        binding.tvValues.text = getString(
            R.string.center_debug_values,
            AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), GlobalConfig.tenant, GlobalConfig.baseUrl
        )
    }
}
