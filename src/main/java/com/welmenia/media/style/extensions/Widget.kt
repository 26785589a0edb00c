package com.welmenia.media.style.extensions

import android.animation.ArgbEvaluator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.widget.decoration.ExpectDecoration
import com.welmenia.media.widget.decoration.setGridOffsets
import com.welmenia.media.widget.statelayout.StateLayout
import com.welmenia.media.theme.SkinTheme

/** The app's accent colour for buttons, states and tints. */
@ColorInt
internal fun themeColor(): Int = SkinTheme.colorPrimary()

/** Corner radius in dp. */
class CornersRadius(val radius: Float)

/**
 * A rounded solid background: [bgColor] at [bgColorAlpha] (0.37f shows a disabled button), with an
 * optional border [borderWidth] dp wide.
 */
fun View.drawableBackground(
    @ColorInt bgColor: Int = themeColor(),
    bgColorAlpha: Float = 1f,
    cornersRadius: CornersRadius = CornersRadius(4f),
    borderWidth: Float = 0f,
    @ColorInt borderColor: Int = Color.TRANSPARENT,
) {
    background = GradientDrawable().apply {
        // bgColorAlpha scales the colour's own alpha instead of replacing it: alpha 128 at 0.5f
        // gives about 128/255 × 0.5 ≈ 0.25.
        setColor(bgColor.applyAlpha(Color.alpha(bgColor) / 255f * bgColorAlpha))
        cornerRadius = cornersRadius.radius.dp2px()
        // A stroke is added only for positive widths. Its px width is truncated.
        if (borderWidth > 0) setStroke(borderWidth.dp2px().toInt(), borderColor)
    }
}

/**
 * Shows an item's handling state [statusText]. Report items always show it in the accent colour;
 * community (appeal) items only once public (showStatus 1), in grey before.
 */
fun TextView.handleStatusColor(isCommunityModel: Boolean, showStatus: Int?, statusText: String?) {
    text = statusText
    // A null showStatus counts as not public, so a community item shows grey.
    setTextColor(if (!isCommunityModel || showStatus == 1) themeColor() else R.color.app_main_text_color_40.toColorInt())
}

/** Whether a post can be opened and acted on: public ones (showStatus 1) by all, others by their author. */
fun canSeeDetailOrOperate(showStatus: Int?, isMine: Boolean): Boolean = isMine || showStatus == 1

fun ImageView.imageTintListCompat() {
    // The colour is read now, so call again after a theme change.
    imageTintList = ColorStateList.valueOf(themeColor())
}

/** Shows (or hides) the pledge a user accepts by publishing. */
fun TextView.withCommitmentRule(isShow: Boolean) {
    isVisible = isShow
    // The text is set even while hidden.
    text = R.string.txt_commitment_rule.toText()
}

/** Content with simple HTML (e.g. coloured <font> tags) as styled text. */
fun String.htmlColorString(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/** [drawable] tinted with the colour at [fraction] between [startColor] and [endColor]. */
fun ArgbEvaluator.obtainTintDrawable(drawable: Drawable, fraction: Float, @ColorInt startColor: Int, @ColorInt endColor: Int): Drawable =
    DrawableCompat.wrap(drawable.mutate()).apply {
        // mutate keeps the tint off other drawables sharing this one's state. The fraction is
        // clamped, so 1.3 gives endColor.
        DrawableCompat.setTint(this, evaluate(fraction.coerceIn(0f, 1f), startColor, endColor) as Int)
    }

/** Check-box background: [checked] tinted with the accent colour when checked, [unchecked] otherwise. */
fun tintCheckedDrawable(@DrawableRes checked: Int, @DrawableRes unchecked: Int): Drawable = StateListDrawable().apply {
    // Mutated for the same reason: the tint must not spread to other uses of this resource.
    val tinted = DrawableCompat.wrap(checked.toDrawableNotNull().mutate()).also { DrawableCompat.setTint(it, themeColor()) }
    // Order matters. The first matching state wins, and the empty state set matches everything, so
    // it must be added last.
    addState(intArrayOf(android.R.attr.state_checked), tinted)
    addState(intArrayOf(), unchecked.toDrawableNotNull())
}

/** First load and every retry from the error or empty state run [block]. */
fun StateLayout.firstAndRetry(block: () -> Unit) = onRefresh(block).showLoading()

fun RecyclerView.divider(block: ExpectDecoration.() -> Unit) = addItemDecoration(ExpectDecoration().apply(block))

/** Column gap in px of a king-kong (icon) grid with this many columns: fewer columns, wider gaps. */
fun Int.dynamicKingKongDivider(): Int = when {
    // 0 or fewer columns also get 24dp. Five or more get 8dp.
    this <= 3 -> 24f
    this == 4 -> 16f
    else -> 8f
}.dp2px().toInt()

/**
 * Spacing for the (staggered) grid part of a component list, which starts at adapter position
 * [startIndex] (none when negative): [horizontalSpace] between columns, [verticalSpace] below each
 * item and, with [includeEdge], [edgeSpace] at the outer edges. Full-span items get none.
 */
fun RecyclerView.addComponentGridDivider(
    horizontalSpace: Int, verticalSpace: Int, includeEdge: Boolean, startIndex: Int, edgeSpace: Int = 0,
) = addItemDecoration(object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // During removal this can be NO_POSITION (-1). It then falls below any startIndex of 0 or
        // more and gets no offsets.
        val position = parent.getChildAdapterPosition(view)
        if (startIndex < 0 || position < startIndex) return
        // The layoutManager cast assumes it matches the item's layout params type, and it throws
        // otherwise.
        val (column, spanCount) = when (val lp = view.layoutParams) {
            is StaggeredGridLayoutManager.LayoutParams ->
                if (lp.isFullSpan) return else lp.spanIndex to (parent.layoutManager as StaggeredGridLayoutManager).spanCount
            is GridLayoutManager.LayoutParams ->
                if (lp.spanSize > 1) return else lp.spanIndex to (parent.layoutManager as GridLayoutManager).spanCount
            else -> return
        }
        outRect.setGridOffsets(column, spanCount, horizontalSpace, if (includeEdge) edgeSpace else 0)
        // Set after setGridOffsets, so it replaces any bottom offset that call gave.
        outRect.bottom = verticalSpace
    }
})
