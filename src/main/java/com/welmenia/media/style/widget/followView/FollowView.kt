package com.welmenia.media.style.widget.followView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.welmenia.media.style.R

/** The follow button of a media account: "关注", or "已关注" (selected) once followed. */
class FollowView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        // Not followed until FollowHelper sets the real state.
        setFollowState(false)
    }

    fun setFollowState(isFans: Boolean) {
        // The selected state gives the followed look, with the text.
        isSelected = isFans
        setText(if (isFans) R.string.detail_followed else R.string.detail_follow)
    }
}
