// Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu.gsyvideoplayer, not served): the user-facing
// events a StandardGSYVideoPlayer (stand-in) reports; objects[0] is the video title.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** Playback of url started. */
    default void onPrepared(String url, Object... objects) {
    }

    /** The user resumed a paused video with the start button. */
    default void onClickResume(String url, Object... objects) {
    }
}
