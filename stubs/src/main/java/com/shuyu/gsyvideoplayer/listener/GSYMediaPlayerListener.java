// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (com.shuyu.gsyvideoplayer, not served): the media
// events a StandardGSYVideoPlayer (stand-in) reports. Nothing is decoded, so playback never reaches its
// end: the stand-in never reports onAutoCompletion.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    default void onPrepared() {
    }

    default void onAutoCompletion() {
    }

    /** Playback was stopped (released) before its end. */
    default void onCompletion() {
    }

    default void onVideoPause() {
    }
}
