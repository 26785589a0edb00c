// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer, not served; it plays
// through ijkplayer's native libraries). Nothing is decoded: the player keeps its url, title, tag and
// play state, shows the cover, the title and a start/pause button (layout gsy_video_player), and reports
// each change to its listeners. The played time is counted while it is playing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.welmenia.media.style.R;

public class StandardGSYVideoPlayer extends FrameLayout {
    /**
     * Only these three states are ever set in this stub, unlike GSYVideoPlayer, which also passes
     * through preparing, buffering, completion and error states.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final View mSurfaceContainer;
    private final ViewGroup mThumb;
    private final TextView mTitleTextView;
    private final TextView mStartButton;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private String mUrl;
    private String mTitle;
    private String mPlayTag;
    private int mPlayPosition = -1;
    private long mPlayedMillis;
    private long mPlayingSince;
    private VideoAllCallBack mVideoAllCallBack;
    private GSYMediaPlayerListener mMediaPlayerListener;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gsy_video_player, this);
        mSurfaceContainer = findViewById(R.id.surface_container);
        mThumb = findViewById(R.id.thumb);
        mTitleTextView = findViewById(R.id.title);
        mStartButton = findViewById(R.id.start);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        updateStartImage();
    }

    /** A new url stops what was playing. */
    public void setUp(String url, String title) {
        if (isInPlayingState() && (url == null || !url.equals(mUrl))) release();
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /** Shows thumbImageView as the cover while nothing is playing. */
    public void setThumbImageView(View thumbImageView) {
        mThumb.removeAllViews();
        mThumb.addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setMediaPlayerListener(GSYMediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
    }

    /** The player shown: this one (there is no separate full-screen player). */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public View getSurfaceContainer() {
        return mSurfaceContainer;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Playing or paused. */
    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /** Length of the media in ms: unknown (0), as nothing is decoded. */
    public long getDuration() {
        return 0;
    }

    /** Time played so far in ms. */
    public long getCurrentPositionWhenPlaying() {
        return mPlayedMillis + (mCurrentState == CURRENT_STATE_PLAYING ? SystemClock.uptimeMillis() - mPlayingSince : 0);
    }

    /** Starts the url from its beginning; without a url nothing happens. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) return;
        mPlayedMillis = 0;
        setPlaying();
        // Prepared is reported at once, because nothing is loaded; the library reports it only
        // after the media has been prepared.
        if (mMediaPlayerListener != null) mMediaPlayerListener.onPrepared();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mPlayedMillis = getCurrentPositionWhenPlaying();
        setState(CURRENT_STATE_PAUSE);
        if (mMediaPlayerListener != null) mMediaPlayerListener.onVideoPause();
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) setPlaying();
    }

    /** Stops playing; listeners learn of it while the played time can still be read. */
    public void release() {
        if (!isInPlayingState()) return;
        if (mMediaPlayerListener != null) mMediaPlayerListener.onCompletion();
        mPlayedMillis = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    /** False for players without a picture, which keep showing the cover while playing. */
    protected boolean showsPicture() {
        return true;
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        } else {
            startPlayLogic();
        }
    }

    private void setPlaying() {
        mPlayingSince = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
    }

    private void setState(int state) {
        mCurrentState = state;
        mThumb.setVisibility(state == CURRENT_STATE_PLAYING && showsPicture() ? INVISIBLE : VISIBLE);
        updateStartImage();
    }

    private void updateStartImage() {
        mStartButton.setText(mCurrentState == CURRENT_STATE_PLAYING ? R.string.video_pause : R.string.video_play);
    }
}
