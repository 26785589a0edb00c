package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.news.ui.fragment.topic.TopicListFragment
import com.welmenia.media.style.common.JUMP_ID

/** The host of route /news/topic: the content list of the topic (of its jumpId). */
class TopicActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the restored list stays and no second one is
        // added. A missing jumpId becomes an empty string.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, TopicListFragment.create(intent.getStringExtra(JUMP_ID).orEmpty())).commit()
        }
    }
}
