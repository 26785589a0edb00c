/*
 * Builds the bottom tab bar from a list of tab models and returns the built controller.
 * customBuild first disables the first player-mode position and sets the short-video tab to
 * refresh on reselection. It then adds one item per column, in list order, so builder positions
 * match list indices. The private factories create each item and hand it its model; plain and
 * round items also get text colours from the skin theme.
 */
package com.welmenia.media.main.ui.tab

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.navigation.NavigationController
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.navigation.item.BaseTabItem
import com.welmenia.media.style.R
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.theme.SkinTheme

fun PageNavigationView.customBuild(activity: AppCompatActivity, columns: List<BottomTabModel>, action: ((BottomTabModel, Int) -> Unit)? = null): NavigationController {
    val navigationBuilder = newBuilder()
    // Positions are list indices, which only holds because items are added later in the same
    // order. indexOfFirst gives -1 when no column has player mode 1.
    navigationBuilder.disableItemAtPosition(columns.indexOfFirst {
        it.isPlayerMode == 1
    })
    // The short-video tab (Bottom.TIKTOK) refreshes when selected again
    val tiktokIndex = columns.indexOfFirst {
        it.jumpContentType == JumpContentType.Bottom.TIKTOK
    }
    // This range check filters out the -1 from indexOfFirst, so refresh is set up only when a
    // short-video column exists.
    if (tiktokIndex in 0 until columns.size) {
        navigationBuilder.refreshAtPosition(tiktokIndex)
        navigationBuilder.enableSelectedRefreshAll()
    }
    columns.forEachIndexed { index, column ->
        when {
            // isAmplified is tested first, so an amplified column with player mode 1 becomes a
            // round item rather than a play item, though its position was still disabled above.
            column.isAmplified -> navigationBuilder.addItem(newRoundItem(activity,column))
            column.isPlayerMode == 1 -> navigationBuilder.addItem(newPlayItem(activity,column))
            else -> navigationBuilder.addItem(newItem(activity,column))
        }
        // Runs after this column's item is added, with the same index that item occupies in the
        // bar.
        action?.invoke(column, index)
    }
    return navigationBuilder.build()
}

private fun newItem(context: Context,column: BottomTabModel): BaseTabItem {
    return TabItem(context).apply {
        initialize(column)
        textDefaultColor = when {
            // Always-selected columns use the primary colour even when unchecked, so they look the
            // same checked or not.
            column.isAlwaysSelected -> SkinTheme.colorPrimary()
            else -> toColorInt(R.color.app_main_text_color_60)
        }
        textCheckedColor = SkinTheme.colorPrimary()
        textDarkColor = toColorInt(R.color.color_tiktok_text_color)
    }
}

private fun newRoundItem(context: Context,column: BottomTabModel): BaseTabItem {
    return RoundTabItem(context).apply {
        initialize(column)
        textDefaultColor = when {
            column.isAlwaysSelected -> SkinTheme.colorPrimary()
            else -> toColorInt(R.color.app_main_text_color_60)
        }
        textCheckedColor = SkinTheme.colorPrimary()
        textDarkColor = toColorInt(R.color.color_tiktok_text_color)
    }
}

private fun newPlayItem(activity: AppCompatActivity,column: BottomTabModel): BaseTabItem {
    return PlayTabItem(activity).apply {
        initialize(column)
    }
}
