/*
 * Runs MainActivity against the test server, usually after the app configs are loaded. The tests
 * cover the served bottom tabs and the upgrade dialog, the privacy-policy version check, and
 * opening on a requested tab. They also cover the retry after a failed start, switching templates,
 * and switching tenant by location. Every activity built through startMain is kept in started, so
 * After can pause, stop and destroy it before the server stops. dialogWith finds dialogs by the
 * text they show rather than by type.
 */
package com.welmenia.media.main.ui.activitys

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.launcher.LauncherActivity
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun stop() {
        started.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * Runs the configs load on a main scope and waits for its success callback. The failure
     * callback rethrows the error instead of letting the test go on without configs.
     */
    private fun loadConfigs() {
        var loaded = false
        MainScope().loadConfigs({ loaded = true }, { throw it })
        await { loaded }
    }

    private fun startMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()

    /** The shown dialog whose texts include [text]. */
    private fun dialogWith(text: String): Dialog = await {
        // lastOrNull returns the most recently shown dialog that is still showing and contains the
        // text. The takeIf-style null result keeps the wait going until such a dialog exists.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in visibleTexts(it.window!!.decorView) }
    }

    @Test
    fun showsTheServedTabsAndOffersTheNewerVersion() {
        loadConfigs()
        val main = startMain()
        // The upgrade dialog is found by the version text it shows. The bottom navigation must
        // then list the three served tabs, in order, with one pager page for each.
        val upgrade = dialogWith("2.5.0")
        assertEquals(listOf("首页", "视频", "电视"), visibleTexts(main.findViewById(R.id.navigation)))
        assertEquals(3, main.findViewById<ViewPager2>(R.id.viewPager2).adapter!!.itemCount)

        upgrade.findViewById<View>(R.id.btnUpdate).performClick()
        // Tapping update must start an activity whose intent type is the APK MIME type.
        val install = await { app.nextStartedActivity }
        assertEquals("application/vnd.android.package-archive", install.type)

        // A single back press does not leave the app but shows the exit toast.
        main.onBackPressed()
        assertEquals(main.getString(R.string.main_exit_app), await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun newPrivacyPolicyIsAskedForAtTheNextStart() {
        loadConfigs()
        // The agreement is marked accepted at version 2. Starting main must store version 3 and
        // reset the agreement flag, so the policy is asked for again.
        MMKVAppSettings.isAgreement = true
        MMKVTenantOwner.agreementVersion = "2"
        startMain()
        await { MMKVTenantOwner.agreementVersion == "3" }
        assertFalse(MMKVAppSettings.isAgreement)
    }

    @Test
    fun opensOnTheAskedTab() {
        loadConfigs()
        // startMainIndex only records an intent. That intent is used to build main, which must end
        // on pager index 2 for the tv tab.
        startMainIndex("tv", "1", false)
        val main = startMain(await { app.nextStartedActivity })
        await { main.findViewById<ViewPager2>(R.id.viewPager2).currentItem == 2 }
    }

    @Test
    fun failedLoadingShowsARetryThatLoadsTheTabs() {
        // No configs are loaded and the intent flags a network error, so the navigation stays
        // empty until the retry is tapped.
        val main = startMain(Intent().putExtra("mIsNetError", true))
        // The wait ends only once the retry view is both shown and has a click listener.
        val retry = await { main.findViewById<View>(R.id.custom_retry_view)?.takeIf { it.isShown && it.hasOnClickListeners() } }
        assertEquals(emptyList<String>(), visibleTexts(main.findViewById(R.id.navigation)))
        retry.performClick()
        await { visibleTexts(main.findViewById(R.id.navigation)) == listOf("首页", "视频", "电视") }
    }

    @Test
    fun chosenTemplateReloadsTheTabsAndRestartsMain() {
        loadConfigs()
        startMain()
        dialogWith("2.5.0").dismiss()
        LiveEventBus.get<Any>("event_change_template").post(true)
        val templates = dialogWith("政务版").findViewById<RecyclerView>(R.id.templateList)
        // Choosing the template at position 1 must restart main with FLAG_ACTIVITY_CLEAR_TASK set.
        // It must also store navigation id 2 and bottom preferences that include the new
        // template's tab.
        templates.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val restart = await { app.nextStartedActivity }
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("2", MMKVTenantOwner.bottom_navigate_id)
        assertTrue(MMKVTenantOwner.preferences_bottom!!.contains("本地"))
    }

    @Test
    fun locationInAnotherRegionSwitchesToItsTenant() {
        loadConfigs()
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = startMain()
        dialogWith("2.5.0").dismiss()
        // The simulated network fix carries the area code, city and district in its extras. The
        // city and district reappear in the switch prompt.
        shadowOf(main.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            extras = bundleOf("adCode" to "513200", "city" to "阿坝州", "district" to "马尔康市")
        })
        dialogWith("您当前位于阿坝州-马尔康市,是否切换到当地客户端？").findViewById<View>(R.id.dialogPositive).performClick()
        val relaunch = await { app.nextStartedActivity }
        assertEquals(LauncherActivity::class.java.name, relaunch.component?.className)
        // The tenant is stored base64-encoded, so the expected value is built with the same
        // base64Encode.
        assertEquals(base64Encode("a3200"), MMKVAppSettings.tenant)
        assertTrue(MMKVAppSettings.isSwitchTenant)
        assertTrue(MMKVTenantOwner.preferences_bottom!!.contains("a-home"))
    }
}
