/*
 * Drives the web container screen against the local StandInBackend: each test opens
 * ContainerActivity on a page the server serves, plays the page's side of the JavaScript bridge
 * through the shadowed DWebView, and checks the script the native side evaluates in answer.
 * RecordingShadowWebView keeps every evaluated script, so a test can check both the answer and
 * that only one came. JUnit builds a new instance for each test, and the fields are set up in
 * declaration order: the server starts before the activity loads its URL, and stop() shuts the
 * server down after each test.
 */
package com.welmenia.media.webview

import android.content.Intent
import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.permission.PermissionCompat
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.robolectric.shadows.ShadowDialog
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.therouter.router.initedRouteMap
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.webview.ui.activity.ContainerActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Keeps every script evaluated in a web view, to count the answers a page gets. */
@Implements(WebView::class)
class RecordingShadowWebView : ShadowWebView() {
    /**
     * Every evaluated script in call order; the base shadow's last evaluated script alone can't
     * show whether a page got one answer or several.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Delegates so that the base shadow still records the last script for the tests that read
        // it.
        super.evaluateJavascript(script, callback)
    }
}

/** The view under this one showing [text]. */
fun View.withText(text: String): View = if (this is TextView && this.text == text) this
else (this as ViewGroup).children.firstNotNullOf { runCatching { it.withText(text) }.getOrNull() }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class ContainerActivityTest {
    /**
     * The server and the router context must exist before the activity below is built, because
     * that activity loads pageUrl while it is set up.
     */
    private val server = StandInBackend.start().also { installRouterContext() }
    private val pageUrl = "http://127.0.0.1:${server.port()}/static/h5/jsapi.html"
    /**
     * setup() takes the activity through create, start and resume, so the page's URL is already
     * loaded when the fields below look up the web view.
     */
    private val page = Robolectric.buildActivity(
        ContainerActivity::class.java,
        Intent().putExtra("jumpUrl", pageUrl).putExtra("jumpTitle", "北川")
    ).setup().get()
    private val webView = page.findViewById<DWebView>(R.id.webView)
    /**
     * The cast holds only because the Config annotation registers RecordingShadowWebView as the
     * shadow of WebView.
     */
    private val shadow = shadowOf(webView) as RecordingShadowWebView

    @After
    fun stop() = server.stop()

    /** What the page's script does: window.jsBridge.call(method, params, callbackId). */
    private fun pageCalls(method: String, callbackId: String) {
        (shadow.getJavascriptInterface(DWebView.BRIDGE_NAME) as DWebView.Bridge).call(method, "{}", callbackId)
        // Idling the main looper runs the work the bridge posted there, so the answer is evaluated
        // before the caller asserts.
        shadowOf(page.mainLooper).idle()
    }

    @Test
    fun pageGetsTheTenantThroughTheBridge() {
        assertEquals(pageUrl, shadow.lastLoadedUrl)
        // A jumpUrl whose query is already escaped (%2B and +) is expected to be loaded exactly as
        // given, neither decoded nor encoded again.
        val escaped = "$pageUrl?tag=a%2Bb+c"
        val other = Robolectric.buildActivity(ContainerActivity::class.java, Intent().putExtra("jumpUrl", escaped)).setup().get()
        assertEquals(escaped, shadowOf(other.findViewById<DWebView>(R.id.webView)).lastLoadedUrl)
        pageCalls("getTenantId", "cb0")
        // The answer is one call of window.onNativeCallback with the callback id, ret 0, a null
        // errMsg and the tenant under data.
        assertEquals("""window.onNativeCallback("cb0",{"ret":0,"errMsg":null,"data":{"scTenant":"${GlobalConfig.tenant}"}})""", shadow.lastEvaluatedJavascript)

        // A method the bridge doesn't know still answers its callback, here with ret 1.
        pageCalls("noSuchApi", "cb1")
        assertTrue(shadow.lastEvaluatedJavascript.startsWith("""window.onNativeCallback("cb1",{"ret":1"""))
    }

    @Test
    fun backLeavesTheErrorViewAndGoesThroughHistoryBeforeClosing() {
        // Two history entries let the web view go back once before the activity has to close.
        shadow.pushEntryToHistory(pageUrl)
        shadow.pushEntryToHistory("http://127.0.0.1:${server.port()}/static/h5/guide.html")
        // A main-frame host lookup failure is expected to show the error view and to make the web
        // view INVISIBLE rather than GONE.
        shadow.webViewClient.onReceivedError(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:${server.port()}/static/h5/guide.html")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        // The error view is taken as the parent of the retry view, found under the web view's
        // parent.
        val errorView = (webView.parent as View).findViewById<View>(R.id.retryView).parent as View
        assertTrue(errorView.isVisible)
        assertEquals(View.INVISIBLE, webView.visibility)

        // The first back is expected to hide the error view and go back once in the web view's
        // history without finishing; only the second back finishes the activity.
        page.onBackPressedDispatcher.onBackPressed()
        assertFalse(errorView.isVisible)
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(page.isFinishing)

        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun pagePicksAPictureAndGetsItsUploadedAddress() {
        // Grants the permissions listed under the storage key, which the picking flow is expected
        // to need before it offers the album.
        shadowOf(page.application).grantPermissions(*PermissionCompat.getPermissionByKey("storage")!!)
        pageCalls("getUploadImageUrl", "cb0")
        (ShadowDialog.getLatestDialog().window!!.decorView.withText(page.getString(R.string.txt_select_from_phone_album))).performClick()
        // Waits until an activity has been started for a result, which should be the picker.
        val picker = await { shadowOf(page).nextStartedActivityForResult }
        assertEquals(PictureSelectorActivity::class.java.name, picker.intent.component?.className)

        // A small file of known bytes, to compare later with what the returned address serves.
        val picture = File(page.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 0, 1, -1)) }
        // The picker library builds the result intent for one LocalMedia at the file's path;
        // receiveResult hands it back as if the picker had returned OK.
        val picked = PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picture.path }))
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        // The answer comes only after the picture has been uploaded, so the test waits for a
        // script to be recorded.
        await { shadow.scripts.isNotEmpty() }

        // For window.onNativeCallback("cb0",{...}), the text after the first comma, without the
        // closing parenthesis, is the JSON answer; single() also fails if more than one answer was
        // sent.
        val answer = JsonParser.parseString(shadow.scripts.single().substringAfter(",").removeSuffix(")")).asJsonObject
        assertEquals(0, answer.get("ret").asInt)
        val address = answer.getAsJsonObject("data").get("uploadImageUrl").asString
        // The address given to the page must serve the same bytes that were picked, which shows
        // that the file reached the server.
        assertArrayEquals(picture.readBytes(), URL(address).readBytes())
    }

    @Test
    fun loginFromThePageAnswersWithTheTokenOnce() {
        // Adds the routes of the route map class and marks the map as initialised, so that onLogin
        // can route to the login screen.
        a.RouterMap__TheRouter__329222493.addRoute()
        initedRouteMap = true
        pageCalls("onLogin", "cb0")
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // No answer yet: the page is expected to get its callback only after a login succeeds.
        assertTrue(shadow.scripts.isEmpty())

        // What the login screen does with a good account.
        val user = runBlocking {
            // Logs in through the app's API against the local server to get a real user for the
            // success path below.
            DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!!
        }
        LoginHelper.onSuccess(user) {}
        await { shadow.scripts.isNotEmpty() }
        // Idling again after the first answer lets any second answer be recorded before the
        // assertion.
        shadowOf(page.mainLooper).idle()

        // Exactly one answer, carrying the saved token and the tenant.
        assertEquals(
            listOf("""window.onNativeCallback("cb0",{"ret":0,"errMsg":null,"data":{"scToken":"${UserSaved.getBaseToken()}","scTenant":"${GlobalConfig.tenant}"}})"""),
            shadow.scripts
        )
    }
}
