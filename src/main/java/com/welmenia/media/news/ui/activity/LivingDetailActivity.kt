/*
 * Opens a live's chat room. The activity has no layout of its own: it builds a ChatRoomFragment
 * from the intent's jump id and title, each empty when absent, and adds it to the window's content
 * view.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.news.ui.fragment.ChatRoomFragment
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_TITLE

/** The host of route /news/live_detail: the live's chat room (of its jumpId and jumpTitle). */
class LivingDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, because after recreation the fragment manager has already
        // restored the chat room.
        if (savedInstanceState == null) {
            val chatRoom = ChatRoomFragment.create(intent.getStringExtra(JUMP_ID).orEmpty(), intent.getStringExtra(JUMP_TITLE).orEmpty())
            supportFragmentManager.beginTransaction().add(android.R.id.content, chatRoom).commit()
        }
    }
}
