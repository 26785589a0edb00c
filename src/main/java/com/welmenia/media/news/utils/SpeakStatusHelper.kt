/*
 * Wraps SpeakUtils, which observes the activity's lifecycle, behind one image button whose
 * selected state means "reading now". The callback hears each change of that state. startSpeak
 * must come before any tap does something: it stops any earlier reading, resets the button and
 * only then binds the tap handler, so a tap reads the text passed last.
 */
package com.welmenia.media.news.utils

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.utils.SpeakUtils

/**
 * The read-aloud button of a detail page: [startSpeak] gives it the text, a tap reads it, pauses or
 * resumes; the button is selected while it reads.
 */
class SpeakStatusHelper(activity: FragmentActivity, private val ivListen: ImageView) {
    interface SpeakStatusCallback {
        fun onSpeakPlaying()
        fun onSpeakPaused()
        fun onSpeakPrepared()
    }

    private val speakUtils = SpeakUtils(activity).also {
        activity.lifecycle.addObserver(it)
        it.onComplete = { showPaused() }
    }
    private var callback: SpeakStatusCallback? = null

    fun setSpeakStatusCallback(callback: SpeakStatusCallback) {
        this.callback = callback
    }

    fun startSpeak(content: String) {
        speakUtils.stop()
        showPaused()
        callback?.onSpeakPrepared()
        ivListen.throttleClick {
            when {
                !speakUtils.isSpeaking() -> speakUtils.speak(content)
                // Selected while speaking means reading is active, so the tap pauses and returns
                // early, and the button is not reselected below. Unselected while speaking means
                // paused, so the tap resumes.
                ivListen.isSelected -> return@throttleClick pauseSpeak()
                else -> speakUtils.resume()
            }
            ivListen.isSelected = true
            callback?.onSpeakPlaying()
        }
    }

    fun pauseSpeak() {
        if (ivListen.isSelected) {
            speakUtils.pause()
            showPaused()
        }
    }

    private fun showPaused() {
        ivListen.isSelected = false
        callback?.onSpeakPaused()
    }
}
