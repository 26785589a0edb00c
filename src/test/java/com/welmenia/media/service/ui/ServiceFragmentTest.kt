/*
 * Loads the service tab's page three times against the server that StandInBackend starts. The
 * first load is live. The second comes after the server stops and is answered from the current
 * tenant's cache. The third runs under another tenant that has nothing cached, so the page must
 * show the retry view. Each test instance starts its own server and hands TheRouter the app
 * context, and stop() shuts the server and resets the tenant to null so later tests start under
 * the default tenant.
 */
package com.welmenia.media.service.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.therouter.TheRouter
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceFragmentTest {
    private val server = StandInBackend.start().also { installRouterContext() }

    @After
    fun stop() {
        server.stop()
        MMKVAppSettings.tenant = null
    }

    /** The list of the service tab's page (its route's), shown in an activity. */
    private fun servicePage(): View {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The !! makes the test fail here if no fragment is built for the route, rather than later
        // on the view lookup.
        val page = TheRouter.build("/server/main").createFragment<Fragment>()!!
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page.requireView().findViewById(R.id.recycleView)
    }

    @Test
    fun servicesComeFromTheStandInAndFromTheTenantsCacheWhenItIsDown() {
        val services = listOf("社保查询", "公积金", "违章查询", "天气预报", "景区门票")
        val page = servicePage()
        await { visibleTexts(page) == services }

        server.stop()
        val cached = servicePage()
        await { visibleTexts(cached) == services }

        // another tenant has nothing cached: the error view
        MMKVAppSettings.tenant = base64Encode("a3200")
        val other = servicePage()
        await { other.rootView.findViewById<View>(R.id.retryView)?.isShown }
    }
}
