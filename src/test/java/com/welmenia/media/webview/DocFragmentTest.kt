/*
 * Checks the PDF column fragment against the local StandInBackend: it downloads the document at
 * its jumpUrl, hands the file to PDFView and hides its progress view, and when a document can't be
 * fetched it shows a toast and leaves PDFView without a file. The server is started for each test
 * and stopped after it.
 */
package com.welmenia.media.webview

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.github.barteksc.pdfviewer.PDFView
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.webview.ui.fragment.DocFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DocFragmentTest {
    private val server = StandInBackend.start()
    private val docUrl = "http://127.0.0.1:${server.port()}/static/h5/guide.pdf"

    @After
    fun stop() = server.stop()

    /** The PDF column as a bottom tab shows it: the fragment with its route's arguments. */
    private fun openColumn(url: String): DocFragment {
        // A plain host activity; commitNow adds the fragment at once, so its view exists when this
        // returns.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val column = DocFragment().apply { arguments = bundleOf("jumpUrl" to url) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, column).commitNow()
        return column
    }

    private fun DocFragment.pdfView() = requireView().findViewById<PDFView>(R.id.pdfView)

    @Test
    fun columnDownloadsItsPdfOnceAndShowsIt() {
        val column = openColumn(docUrl)
        val file = await { column.pdfView().file }
        // The downloaded text must equal the seed data's entry for this path under webFiles.
        assertEquals(server.data.getAsJsonObject("webFiles").get("static/h5/guide.pdf").asString, file.readText())
        assertEquals(View.GONE, column.requireView().findViewById<View>(R.id.progress).visibility)

        // Opened again without the server: the document downloaded before is shown.
        server.stop()
        // The server is down now, so the second column can show the document only by reusing the
        // earlier download; the very same File is expected.
        val again = openColumn(docUrl)
        assertEquals(file, await { again.pdfView().file })
    }

    @Test
    fun aDocumentThatCannotBeDownloadedIsReported() {
        val column = openColumn("http://127.0.0.1:${server.port()}/static/h5/missing.pdf")
        // The failure is reported asynchronously, so the test waits for a toast to appear.
        await { ShadowToast.getLatestToast() }
        assertEquals(column.getString(R.string.txt_load_file_failed), ShadowToast.getTextOfLatestToast())
        assertNull(column.pdfView().file)
    }
}
