/*
 * Opens NotifyFilterActivity with JPush-style extras and checks that a push opens its content only
 * under the default tenant. Under the base64Encode("a3200") tenant, or with extras that are not
 * JSON, the activity finishes without starting anything. Once the tenant is cleared, the same news
 * extras open NewsDetailActivity with the jump id.
 */
package com.welmenia.media.style.ui.activity

import android.content.Intent
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyFilterActivityTest {
    private val context = RuntimeEnvironment.getApplication().also { installRouterContext() }
    private val app = shadowOf(context)

    /** A tapped notification as JPush hands it over: the message's extras as a JSON string. */
    private fun tap(extras: String) = Robolectric.buildActivity(
        NotifyFilterActivity::class.java,
        Intent(context, NotifyFilterActivity::class.java)
            .putExtra("cn.jpush.android.EXTRA", JSONObject().put("androidNotification_extras_key", extras).toString())
    ).setup().get()

    /**
     * Extras as a news push would carry them: jump type 2, content type 1, id n1.
     */
    private val news = JSONObject().put("jumpType", "2").put("jumpContentType", "1").put("jumpId", "n1").toString()

    @Test
    fun aPushOpensItsContentOnlyUnderTheTenantItWasSentTo() {
        MMKVAppSettings.tenant = base64Encode("a3200")
        assertTrue(tap(news).isFinishing)
        MMKVAppSettings.tenant = null
        assertTrue(tap("{not json").isFinishing)
        // Neither of the two finished taps queued an activity start.
        assertNull(app.nextStartedActivity)

        tap(news)
        val detail = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", detail.component?.className)
        assertEquals("n1", detail.getStringExtra(JUMP_ID))
    }
}
