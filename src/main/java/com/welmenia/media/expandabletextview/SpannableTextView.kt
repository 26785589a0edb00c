package com.welmenia.media.expandabletextview

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.doOnLayout
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.LinkType
import com.welmenia.media.expandabletextview.model.StatusType

/**
 * A text of any spans whose web links can be tapped, cut to [LIMIT_LINES] lines with the expand
 * string at the end while its item ([bind]) is in [StatusType.STATUS_EXPAND] (the default).
 */
class SpannableTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Defaults taken after the superclass read the XML attributes, so they match the XML text
     * colour.
     */
    var expandTextColor = currentTextColor
    var contractTextColor = currentTextColor
    var selfTextColor = currentTextColor
    var expandableLinkTextColor = currentTextColor

    private var content: CharSequence = ""
    private var expandString = ""
    private var model: ExpandableStatusFix? = null
    private var linkClickListener: ((linkType: LinkType, url: String, description: String) -> Unit)? = null
    private var expandClickListener: ((StatusType) -> Unit)? = null
    private var expandOnClick = true
    /**
     * Builds the text only once a layout gives the view its width.
     */
    private val renderTask = Runnable { doOnLayout { render() } }

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /** The item that keeps whether the text is cut ([StatusType.STATUS_EXPAND]) or whole. */
    fun bind(model: ExpandableStatusFix) {
        this.model = model
        requestRender()
    }

    fun setContent(content: CharSequence) {
        this.content = content
        text = content
        requestRender()
    }

    fun setExpandString(expandString: String) {
        this.expandString = expandString
        requestRender()
    }

    fun setLinkClickListener(listener: (linkType: LinkType, url: String, description: String) -> Unit) {
        linkClickListener = listener
        requestRender()
    }

    /**
     * A tap on the expand string calls [listener]; with [expandStatus] it also shows the whole text
     * (else the text stays cut and the listener decides what happens, e.g. opens the details).
     */
    fun setExpandOrContractClickListener(listener: (StatusType) -> Unit, expandStatus: Boolean) {
        expandClickListener = listener
        expandOnClick = expandStatus
    }

    /** The setters come in a row: the text is built once after the last of them. */
    private fun requestRender() {
        // A pending build is dropped, so setters called in a row cause one build.
        removeCallbacks(renderTask)
        post(renderTask)
    }

    private fun render() {
        val linked = SpannableStringBuilder(content)
        // URLs are found in content; since linked is a copy, their offsets apply to it unchanged.
        val urls = Patterns.WEB_URL.matcher(content)
        while (urls.find()) {
            val url = urls.group()
            linked.setSpan(clickSpan(expandableLinkTextColor) { linkClickListener?.invoke(LinkType.LINK_TYPE, url, url) },
                urls.start(), urls.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Width inside the compound paddings; 0 or less before layout, which shows the whole text.
        val width = width - compoundPaddingLeft - compoundPaddingRight
        @Suppress("DEPRECATION")
        val layout = if (width > 0 && model?.status != StatusType.STATUS_CONTRACT) {
            StaticLayout(linked, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
        } else null
        // Texts of at most LIMIT_LINES lines are shown whole, with no expand string.
        if (layout == null || layout.lineCount <= LIMIT_LINES) {
            text = linked
            return
        }
        val suffix = "… $expandString"
        val lastStart = layout.getLineStart(LIMIT_LINES - 1)
        var end = layout.getLineEnd(LIMIT_LINES - 1)
        // Drops characters from the end of the last kept line, and any trailing newline, until
        // that line plus "… expandString" fits. E.g. width 300 and suffix 60: the line is trimmed
        // to 240 or less. It may shrink to nothing but the suffix.
        while (end > lastStart && (linked[end - 1] == '\n' || paint.measureText(linked, lastStart, end) + paint.measureText(suffix) > width)) end--
        text = SpannableStringBuilder(linked, 0, end).append("… ").append(expandString, clickSpan(expandTextColor) {
            // The status is stored on the model, so a later bind of the same item renders it
            // whole.
            if (expandOnClick) {
                model?.status = StatusType.STATUS_CONTRACT
                text = linked
            }
            // The listener gets the status after the tap: STATUS_CONTRACT if the text just
            // expanded, otherwise the current status.
            expandClickListener?.invoke(model?.status ?: StatusType.STATUS_EXPAND)
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun clickSpan(color: Int, onClick: () -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
        }
    }

    private companion object {
        const val LIMIT_LINES = 4
    }
}
