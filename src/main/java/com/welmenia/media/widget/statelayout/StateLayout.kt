package com.welmenia.media.widget.statelayout

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import androidx.core.view.isVisible
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.style.R

/**
 * Shows either its content (the children given in the layout) or a loading, an empty or an error view.
 * [showLoading] also runs the [onRefresh] block, so a screen loads with
 * `stateLayout.onRefresh { load() }.showLoading()`; the retry views of the error and empty states
 * ([StateConfig.setRetryIds]) do the same. The error view is state_error unless the layout gives
 * its own (app:stateErrorLayout).
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var refresh: (() -> Unit)? = null
    @LayoutRes
    private var loadingLayout = R.layout.state_loading
    /**
     * State views are cached by layout id, so each is inflated at most once.
     */
    private val stateViews = HashMap<Int, View>()
    @LayoutRes
    private val errorLayout = context.obtainStyledAttributes(attrs, R.styleable.StateLayout).run {
        // The typed array is recycled right after reading, as obtainStyledAttributes requires.
        getResourceId(R.styleable.StateLayout_stateErrorLayout, R.layout.state_error).also { recycle() }
    }

    /** Shows [visible] (a state view, or the content when null) and hides every other child. */
    private fun showOnly(visible: View?) = children.forEach {
        // With null, the content is every child that is not a state view.
        it.isVisible = if (visible == null) it !in stateViews.values else it === visible
    }

    fun onRefresh(block: () -> Unit): StateLayout {
        refresh = block
        return this
    }

    fun setLoadingLayout(@LayoutRes layoutId: Int) {
        // The old loading view is removed so the next showLoading inflates the new layout.
        stateViews.remove(loadingLayout)?.let(::removeView)
        loadingLayout = layoutId
    }

    fun showLoading() {
        val loading = show(loadingLayout)
        // onLoading runs before refresh, so the loading view is styled before loading starts.
        // refresh runs on every showLoading, retries included.
        StateConfig.onLoading?.invoke(loading, null)
        refresh?.invoke()
    }

    fun showEmpty() {
        show(R.layout.state_empty)
    }

    fun showError() {
        show(errorLayout)
    }

    fun showContent() = showOnly(null)

    private fun show(@LayoutRes layoutId: Int): View {
        val view = stateViews.getOrPut(layoutId) {
            LayoutInflater.from(context).inflate(layoutId, this, false).also {
                // The loading view gets no retry listeners. A retry calls showLoading, which runs
                // refresh again.
                if (layoutId != loadingLayout) setupRetry(it)
                addView(it)
            }
        }
        showOnly(view)
        return view
    }

    private fun setupRetry(stateView: View) = StateConfig.retryIds.forEach { id ->
        val retry = stateView.findViewById<View>(id) ?: return@forEach
        retry.setOnClickListener { showLoading() }
        val color = StateConfig.retryColor
        // With useRetryCustomBg, the view keeps its own text colour and background.
        if (color != null && !StateConfig.useRetryCustomBg) {
            (retry as? TextView)?.setTextColor(color)
            retry.background = GradientDrawable().apply {
                cornerRadius = 16f.dp2px()
                setStroke(1f.dp2px().toInt(), color)
            }
        }
    }
}
