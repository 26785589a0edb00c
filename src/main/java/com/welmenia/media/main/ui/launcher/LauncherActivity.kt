/*
 * Shows the agreement panel or loads configs at launch, depending on the stored
 * MMKVAppSettings.isAgreement flag. Accepting the agreement stores the flag and runs the
 * post-agreement initialisation. It then continues into the same start path as a launch where the
 * user had already agreed. Both protocol links open PrivacyActivity with the protocol's url and
 * name. Loading runs in lifecycleScope, and either outcome opens the main screen and finishes this
 * activity.
 */
package com.welmenia.media.main.ui.launcher

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.startActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.JUMP_URL
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.model.ProtocolModel
import com.welmenia.media.style.utils.Protocol
import com.welmenia.media.webview.ui.activity.PrivacyActivity

/**
 * The app's first screen: until the user agreement is accepted it asks for it (refusing ends the
 * app with the SDKs unstarted); then it loads the tenant's configs and opens the main screen,
 * flagged when the loading failed.
 */
class LauncherActivity : BaseActivity(R.layout.main_activity_launcher) {
    private val binding: MainActivityLauncherBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Users whose flag is already set skip the panel. MainViewModel.getUpdateProtocol clears
        // the flag when a newer privacy-policy version appears, which brings the panel back on the
        // next launch.
        if (MMKVAppSettings.isAgreement) start() else askAgreement()
    }

    private fun askAgreement() {
        binding.agreementPanel.isVisible = true
        binding.userAgreement.throttleClick { Protocol.getProtocolUserAgreement(::openProtocol) }
        binding.privacyPolicy.throttleClick { Protocol.getProtocolPrivacyPolicy(::openProtocol) }
        binding.refuse.throttleClick { finish() }
        // The order is: save the flag, run the deferred initialisation, hide the panel, then start
        // loading exactly as for a user who had already agreed.
        binding.agree.throttleClick {
            MMKVAppSettings.isAgreement = true
            LazyInitializer.initAfterAgreePrivacy(application)
            binding.agreementPanel.isVisible = false
            start()
        }
    }

    private fun openProtocol(protocol: ProtocolModel?) {
        // A null protocol makes the tap do nothing.
        protocol ?: return
        startActivity<PrivacyActivity> {
            putExtra(JUMP_URL, protocol.url)
            putExtra(JUMP_TITLE, protocol.name)
        }
    }

    /**
     * lifecycleScope cancels the load when the activity is destroyed, and loadConfigs rethrows the
     * cancellation, so neither callback runs in that case.
     */
    private fun start() = lifecycleScope.loadConfigs(onSuccess = { openMain(false) }, onError = { openMain(true) })

    private fun openMain(isNetError: Boolean) {
        startMain { withBoolean("mIsNetError", isNetError) }
        // Finishing removes the launcher, so Back from the main screen does not come back here.
        finish()
    }
}
