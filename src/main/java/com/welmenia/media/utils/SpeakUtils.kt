/*
 * Wraps an iFlytek SpeechSynthesizer as a lifecycle observer that speaks either one text or a list
 * of texts in sequence. onCreate creates the utility and synthesizer and applies parameters only
 * when isIFlytekEnable passes, so until then speak and speakList return without speaking. Both
 * entry points set mSpeakType, which the shared mTtsListener reads in onCompleted to decide
 * whether to fire onComplete at once or to start the next list entry tracked by mSpeakingIndex.
 * onDestroy stops playback and destroys the synthesizer and the utility.
 */
package com.welmenia.media.utils

import android.content.Context
import android.os.Bundle
import android.os.Environment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SpeechUtility
import com.iflytek.cloud.SynthesizerListener
import com.welmenia.media.global.GlobalConfig

/**
 *
 * 语音播放
 */
public class SpeakUtils(val context: Context) : DefaultLifecycleObserver {
    /**
     * Stays null unless onCreate found synthesis enabled, and each public method checks it or
     * calls through it null-safely.
     */
    private var mTts: SpeechSynthesizer? = null
    private var mSpeechUtility: SpeechUtility? = null
    private var mSharedPreferences: SPUtils? = null
    private var mSpeakList: List<String>? = null
    /**
     * Position in mSpeakList of the entry now playing; speakList resets it to 0 and onCompleted
     * advances it.
     */
    private var mSpeakingIndex: Int = 0
    /**
     * Invoked when a single text from speak finishes, or when the last entry of a list from
     * speakList finishes.
     */
    var onComplete: (() -> Unit)? = null

    companion object {
        /**
         * Synthesis is enabled only when a voice id is configured, the listen-news flag is on, and
         * the tenant differs from one fixed value; onCreate checks this before creating anything.
         */
        fun isIFlytekEnable(): Boolean {
            return !ManifestUtils.getVoiceId().isNullOrEmpty() && GlobalConfig.isListenNewsEnable && GlobalConfig.tenant != "YTMyMDA="
        }
    }


    /**
     * One listener is passed to every startSpeaking call, and only its onCompleted does any work.
     */
    private val mTtsListener: SynthesizerListener = object : SynthesizerListener {

        override fun onSpeakBegin() {

        }

        override fun onSpeakPaused() {

        }

        override fun onSpeakResumed() {

        }

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {

        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {

        }

        // Called once per utterance. In single mode it ends playback; in list mode it advances to
        // the next entry and fires onComplete only after the last one.
        override fun onCompleted(speechError: SpeechError?) {
            if (mTts == null) return
            if (mSpeakType == 0) {
                onComplete?.invoke()
            } else if (mSpeakType == 1) {
                if (!mSpeakList.isNullOrEmpty()) {
                    // The index is bumped before the bounds check. For a list of 3, completions
                    // move it to 1, 2 and then 3, and at 3 onComplete fires.
                    mSpeakingIndex++
                    if (mSpeakList!!.size > mSpeakingIndex) {
                        // Passing this same listener again keeps the chain going until the list
                        // runs out.
                        mTts!!.startSpeaking(mSpeakList!![mSpeakingIndex], this)
                    } else {
                        onComplete?.invoke()
                    }
                }
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

        }
    }

    /**
     * Called once from onCreate right after the synthesizer exists; speed, pitch, volume and
     * stream type are read from the com.iflytek.setting preferences, falling back to 65, 50, 100
     * and 3.
     */
    private fun setParam() {
        mTts?.setParameter("params", null)
        mTts?.setParameter("params", "rdn=2")
        //设置合成
        mTts?.setParameter("engine_type", "cloud")
        //设置发音人
        mTts?.setParameter("voice_name", "vixy")
        //设置合成语速
        mTts?.setParameter(
            "speed",
            mSharedPreferences?.getString("speed_preference", "65")
        )
        //设置合成音调
        mTts?.setParameter(
            "pitch",
            mSharedPreferences?.getString("pitch_preference", "50")
        )
        //设置合成音量
        mTts?.setParameter(
            "volume",
            mSharedPreferences?.getString("volume_preference", "100")
        )
        //设置播放器音频流类型
        mTts?.setParameter(
            "stream_type",
            mSharedPreferences?.getString("stream_preference", "3")
        )
        // 设置播放合成音频打断音乐播放
        mTts?.setParameter("request_audio_focus", "true")
        //设置语言音频格式
        mTts?.setParameter("audio_format", "wav")
        // Synthesized audio is also written to msc/tts.wav under external storage, matching the
        // wav format set just above.
        mTts?.setParameter(
            "tts_audio_path",
            Environment.getExternalStorageDirectory().toString() + "/msc/tts.wav"
        )
    }

    /**
     * 0 means a single text from speak and 1 means list playback from speakList; onCompleted
     * branches on this value.
     */
    private var mSpeakType = 0

    fun speak(text: String?) {
        if (text.isNullOrEmpty()) return
        if (mTts == null) return

        mSpeakType = 0
        val code = mTts!!.startSpeaking(text, mTtsListener)
        // A nonzero return means startSpeaking did not accept the text; code 21001 gets its own
        // message and any other code is logged with its number.
        if (code != 0) {
            if (code == 21001) {
                LogUtils.e("没有安装语音+ code = $code")
            } else {
                LogUtils.e("语音合成失败,错误码: $code")
            }
        }
    }

    fun speakList(list: List<String>?) {
        // The list is stored before the empty check, so a null or empty list still replaces any
        // earlier one.
        mSpeakList = list
        if (mSpeakList.isNullOrEmpty()) return
        if (mTts == null) return

        mSpeakType = 1
        // Starting again from 0 drops the position of any list that was playing before.
        mSpeakingIndex = 0
        val code = mTts!!.startSpeaking(mSpeakList!![mSpeakingIndex], mTtsListener)
        if (code != 0) {
            if (code == 21001) {
                LogUtils.e("没有安装语音+ code = $code")
            } else {
                LogUtils.e("语音合成失败,错误码: $code")
            }
        }
    }

    fun stop() {
        mTts?.stopSpeaking()
    }

    fun pause() {
        mTts?.pauseSpeaking()
    }

    fun resume() {
        mTts?.resumeSpeaking()
    }

    fun isSpeaking(): Boolean {
        // False when no synthesizer was created.
        return mTts?.isSpeaking ?: false
    }

    /**
     * If synthesis is disabled nothing is created here, so later speak and speakList calls return
     * without speaking.
     */
    override fun onCreate(owner: LifecycleOwner) {
        if (SpeakUtils.isIFlytekEnable()) {
            mSpeechUtility = SpeechUtility.createUtility(context, ManifestUtils.getVoiceId())
            mTts = SpeechSynthesizer.createSynthesizer(context, null)
            mSharedPreferences = SPUtils.getInstance("com.iflytek.setting")
            setParam()
        }
    }

    /**
     * Playback is stopped before the synthesizer is destroyed, and the utility is destroyed as
     * well.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (mSpeechUtility != null) {
            mSpeechUtility?.destroy()
        }
        if (mTts != null) {
            mTts?.stopSpeaking()
            // 退出时释放连接
            mTts?.destroy()
        }
    }
}
