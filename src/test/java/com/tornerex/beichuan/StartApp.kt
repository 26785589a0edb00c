package com.tornerex.beichuan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.ui.launcher.LauncherActivity
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * The README's start (not a test): the stand-in backend on 127.0.0.1:8360, the app's default
 * api_base_url, and the app with Robolectric as its host: App, the launcher (the agreement
 * accepted), the main screen with the home column's first items. Each screen's visible texts
 * are printed and its picture saved to target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The server starts before any activity so the launcher's first requests reach it. It is
        // stopped in finally even when a wait fails.
        val server = StandInServer.start(8360, StandInServer.DATA_FILE)
        installRouterContext()
        try {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            show("launcher", launcher)
            launcher.findViewById<View>(R.id.agree).performClick()
            // Robolectric only records the start, so MainActivity is built from the recorded
            // intent.
            val intent = await { shadowOf(launcher.application).nextStartedActivity }
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // The wait covers both the tabs and a shown dialog, so the saved picture of the main
            // screen includes the dialog.
            await { main.findViewById<PageNavigationView>(R.id.navigation).childCount > 0 && ShadowDialog.getLatestDialog() != null }
            // the home column's first items
            await { (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 1 }
            show("main", main)
        } finally {
            server.stop()
        }
    }

    private fun show(name: String, activity: Activity) {
        // listOfNotNull drops the dialog when none is showing. The activity's window is always
        // index 0, so only the dialog's file gets the "-dialog" suffix.
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        println("== $name: ${activity.javaClass.name}")
        windows.forEachIndexed { i, root ->
            visibleTexts(root).forEach { println("  $it") }
            val file = File("target/screens/$name${if (i > 0) "-dialog" else ""}.png").apply { parentFile.mkdirs() }
            // createBitmap throws for a zero width or height, so the root must already be laid out
            // by setup().
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality value of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  -> ${file.absolutePath}")
        }
    }
}
