/*
 * Binds EarnIntegralAdapter, with sign-in done, to three tasks in a plain RecyclerView and checks
 * every visible text in order. It then taps the third row's intro and builds IntegralTaskActivity
 * from the recorded intent, which must show that task's title and description. No server is
 * involved.
 */
package com.welmenia.media.mall

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.mall.model.EarnIntegralModel
import com.welmenia.media.mall.ui.activity.IntegralTaskActivity
import com.welmenia.media.mall.ui.adapter.EarnIntegralAdapter
import com.welmenia.media.testing.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EarnIntegralAdapterTest {
    @Test
    fun tasksShowTheirPointsAndOpenTheTask() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The last constructor argument sets the daily cap: 2 points with 5 gives the text
            // with +10, 3 with 5 gives +15, and 5 with 1 gives no cap text. hasSignIn = true gives
            // the sign-in row its signed-in label.
            adapter = EarnIntegralAdapter(hasSignIn = true).apply {
                setList(listOf(EarnIntegralModel(1, "签到", "5", 1), EarnIntegralModel(7, "阅读", "2", 5), EarnIntegralModel(2, "评论", "3", 5)))
            }
        }
        activity.setContentView(list)
        shadowOf(activity.mainLooper).idle()
        assertEquals(
            listOf("签到", "每日签到+5积分", "已签到", "阅读", "每日阅读新闻+2积分，每日最高+10积分", "评论", "每日评论+3积分，每日最高+15积分", "去评论"),
            visibleTexts(list)
        )

        // Child 2 is the comment row, and its intro text is what opens the task page.
        list.getChildAt(2).findViewById<TextView>(R.id.task_intro).performClick()
        val task = Robolectric.buildActivity(IntegralTaskActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(listOf("评论", "每日评论+3积分，每日最高+15积分"), visibleTexts(task.window.decorView))
    }
}
