/*
 * Checks two shared UI rules under Robolectric: a StateLayout runs its refresh callback on
 * showLoading and again on a retry click in its error state, and a lazy fragment loads only on its
 * first resume.
 */
package com.welmenia.media.uibase

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.style.R
import com.welmenia.media.widget.statelayout.StateConfig
import com.welmenia.media.widget.statelayout.StateLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Counts the calls of each hook the base class runs, so the test can check how often each one
 * fires.
 */
class CountingFragment : BaseLazyFragment(R.layout.state_loading) {
    var inits = 0
    var loads = 0
    override fun init() { inits++ }
    override fun lazyInit() { loads++ }
}

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    @Test
    fun stateLayoutLoadsOnShowLoadingAndRetriesFromError() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        StateConfig.setRetryIds(R.id.retryView)
        val content = View(activity)
        var loads = 0
        val layout = StateLayout(activity).apply { addView(content) }
        activity.setContentView(layout)

        // onRefresh returns the layout, so showLoading chains on it; showing loading is expected
        // to run the callback once and to hide the content as GONE.
        layout.onRefresh { loads++ }.showLoading()
        assertEquals(1, loads)
        assertEquals(View.GONE, content.visibility)

        layout.showError()
        val retry = layout.findViewById<View>(R.id.retryView)
        assertTrue(retry.isShown)
        // A click on retry is expected to refresh again, taking loads from 1 to 2, and to leave
        // the error state.
        retry.performClick()
        assertEquals(2, loads)
        assertFalse(retry.isShown)

        layout.showContent()
        assertTrue(content.isShown)
        // Of all the layout's children, only the content may be shown once content is shown.
        assertEquals(1, (0 until layout.childCount).count { layout.getChildAt(it).isShown })
    }

    @Test
    fun lazyFragmentLoadsOnceOnFirstResume() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = CountingFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(1, fragment.inits)
        assertEquals(1, fragment.loads)
        // A full pause-to-resume cycle gives the fragment a second resume, which must not load
        // again.
        controller.pause().stop().restart().start().resume()
        assertEquals(1, fragment.loads)
    }
}
