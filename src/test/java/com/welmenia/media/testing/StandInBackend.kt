package com.welmenia.media.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import java.time.Duration
import com.therouter.setContext
import com.welmenia.media.global.GlobalConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Starts the stand-in backend (stubs/server) in-process on a free port and points the app
 * (GlobalConfig) at it. Stop it after the test.
 */
object StandInBackend {
    fun start(): StandInServer {
        // Port 0 lets the system pick a free port; port() gives the one bound.
        val server = StandInServer.start(0, StandInServer.DATA_FILE)
        // Paths are appended without a leading slash (e.g. "static/h5/..."), so the base ends with
        // "/".
        GlobalConfig.baseUrl = "http://127.0.0.1:${server.port()}/"
        // Static files come from the same server as the API.
        GlobalConfig.baseStaticUrl = GlobalConfig.baseUrl
        return server
    }
}

/**
 * Runs the main looper (its clock advancing 20 ms a round) and waits for background work (network,
 * the router's start) until [value] gives a non-null, non-false result; fails after 20 s.
 */
fun <T> await(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 20_000
    while (true) {
        // idleFor advances the looper's clock, so delayed posts run too; plain idle would leave
        // them waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val result = value()
        // false counts as "not yet", so Boolean conditions can be awaited like nullable values.
        if (result != null && result != false) return result
        // Checked after evaluating, so a value that is ready at the deadline is still returned.
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // A real sleep, since background threads run on wall time, not the looper's clock.
        Thread.sleep(20)
    }
}

/**
 * Hands TheRouter the app's context for navigation, as the content provider its AAR declares does
 * on Android before the app starts (Robolectric neither merges AAR manifests nor creates that
 * provider, and keeps the router's static context from an earlier test).
 */
fun installRouterContext() {
    setContext(RuntimeEnvironment.getApplication())
}

/** The texts of the shown TextViews under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // isShown covers ancestors, so a hidden group drops all its texts.
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> view.children.flatMap { visibleTexts(it) }.toList()
    else -> emptyList()
}
