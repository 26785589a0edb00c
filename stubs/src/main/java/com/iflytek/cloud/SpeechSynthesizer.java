// Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud, not served; it synthesizes in its
// native library and cloud). No sound is made: an utterance begins at once and is reported complete
// (progress 100, then onCompleted) on the main thread's next turn, unless it is paused or stopped
// before; a paused one completes after it is resumed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mComplete = this::complete;
    private SynthesizerListener mListener;
    private String mText;
    private boolean mPaused;

    private SpeechSynthesizer() {
    }

    /** initListener: unused, the stand-in is ready at once. */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0 (success). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        mText = text;
        mListener = listener;
        listener.onSpeakBegin();
        mHandler.post(mComplete);
        return 0;
    }

    /** True from the start of an utterance until it completes or is stopped, paused or not. */
    public boolean isSpeaking() {
        return mListener != null;
    }

    public void pauseSpeaking() {
        if (mListener == null || mPaused) return;
        mPaused = true;
        mHandler.removeCallbacks(mComplete);
        mListener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (!mPaused) return;
        mPaused = false;
        mListener.onSpeakResumed();
        mHandler.post(mComplete);
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mComplete);
        mListener = null;
        mPaused = false;
    }

    public void destroy() {
        stopSpeaking();
    }

    private void complete() {
        SynthesizerListener listener = mListener;
        mListener = null;
        // onBufferProgress is never called here, unlike iFlytek, which reports buffering as it
        // synthesizes.
        listener.onSpeakProgress(100, 0, mText.length());
        listener.onCompleted(null);
    }
}
