/*
 * Each test gets a fresh LauncherActivity, built in a field after the server and router context
 * are set up, and taps one of its consent links. Agreeing records consent, starts
 * NetworkStatusChangeService, loads the configs, opens main and finishes the launcher. Refusing
 * finishes with no service or activity started and the agreement unset. The policy link opens
 * PrivacyActivity on the server's protocol page. With the server stopped, agreeing opens main with
 * the network-error flag.
 */
package com.welmenia.media.main.ui.launcher

import android.view.View
import android.webkit.WebView
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.service.NetworkStatusChangeService
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.webview.ui.activity.PrivacyActivity
import com.welmenia.media.testing.installRouterContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    /**
     * Fields initialise in order, so the launcher is created only after the server is running.
     */
    private val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    private val app = shadowOf(launcher.application)

    @After
    fun stop() = server.stop()

    @Test
    fun agreementStartsTheSdksLoadsTheConfigsAndOpensMain() {
        launcher.findViewById<View>(R.id.agree).performClick()
        val main = await { app.nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The default here is true, so the assertion passes only if main was given the extra
        // explicitly as false.
        assertFalse(main.getBooleanExtra("mIsNetError", true))
        assertTrue(MMKVAppSettings.isAgreement)
        // Agreeing is what starts the service. The refusal test checks that none is started.
        assertEquals(NetworkStatusChangeService::class.java.name, app.nextStartedService.component?.className)
        assertTrue(MMKVTenantOwner.preferences_bottom!!.contains("视频"))
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun refusalEndsTheAppWithTheSdksUnstarted() {
        launcher.findViewById<View>(R.id.refuse).performClick()
        assertTrue(launcher.isFinishing)
        assertFalse(MMKVAppSettings.isAgreement)
        assertNull(app.nextStartedService)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun privacyPolicyOpensInThePrivacyPage() {
        launcher.findViewById<View>(R.id.privacyPolicy).performClick()
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, await { app.nextStartedActivity }).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        // The expected address includes the server's port, so the privacy page must load its URL
        // from the server's configs.
        assertEquals("http://127.0.0.1:${server.port()}/static/b0726/protocol/2.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun failedLoadingOpensMainFlagged() {
        // Stopping the server first makes the config load that follows the agreement fail.
        server.stop()
        launcher.findViewById<View>(R.id.agree).performClick()
        // The default here is false, so the extra must be present and true.
        assertTrue(await { app.nextStartedActivity }.getBooleanExtra("mIsNetError", false))
    }
}
