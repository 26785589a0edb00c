package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.center.ui.fragment.MessageCenterFragment

/** The host of route /center/message: the user's messages of all types. */
class MessageCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment; adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MessageCenterFragment.create(null)).commit()
        }
    }
}
