/*
 * Builds bottom-navigation items as a vertical icon-over-title stack that fills the item. One
 * colour is applied to both the title text and the icon tint. That colour is picked from the
 * checked state, the dark-bar state and three configurable colours. Every input that affects it
 * (setChecked, setDark and the three colour setters) calls refresh, so the view stays in step
 * whatever the call order. Subclasses differ only in icon size: 22dp by default, 36 for the round
 * tab and 30 for the play tab.
 */
package com.welmenia.media.main.ui.tab

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.main.R
import com.welmenia.media.navigation.item.BaseTabItem
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.theme.SkinTheme

/** A bottom tab: its icon above its title, in the checked, the default or (on a dark bar) the dark colour. */
open class TabItem(context: Context, iconSize: Float = 22f) : BaseTabItem(context) {
    private val icon = ImageView(context).apply { setImageResource(R.drawable.main_tab_icon) }
    private val title = TextView(context).apply {
        textSize = 11f
        gravity = Gravity.CENTER
    }
    private var checked = false
    private var dark = false

    var textDefaultColor = R.color.app_main_text_color_60.toColorInt()
        set(value) {
            field = value
            refresh()
        }
    var textCheckedColor = SkinTheme.colorPrimary()
        set(value) {
            field = value
            refresh()
        }
    var textDarkColor = R.color.color_tiktok_text_color.toColorInt()
        set(value) {
            field = value
            refresh()
        }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // The icon is square, iconSize dp converted to pixels on each side; for example, the
            // default 22 becomes 66 px at density 3.
            val size = iconSize.dp2px().toInt()
            addView(icon, LinearLayout.LayoutParams(size, size))
            addView(title)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Runs once so a new item shows the default colour before any state call; the fields
        // refresh reads are declared above, so they are already initialised here.
        refresh()
    }

    /**
     * Only the title comes from the model; the icon stays the built-in drawable.
     */
    fun initialize(column: BottomTabModel) {
        title.text = column.title
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refresh()
    }

    override fun setDark(dark: Boolean) {
        this.dark = dark
        refresh()
    }

    private fun refresh() {
        // Checked wins over dark: a checked tab on a dark bar still uses textCheckedColor, and the
        // dark colour applies only to unchecked tabs.
        val color = when {
            checked -> textCheckedColor
            dark -> textDarkColor
            else -> textDefaultColor
        }
        title.setTextColor(color)
        icon.imageTintList = ColorStateList.valueOf(color)
    }
}

/** The amplified tab: a larger icon. */
class RoundTabItem(context: Context) : TabItem(context, 36f)

/** The player tab: opens the music or radio player instead of a page. */
class PlayTabItem(activity: AppCompatActivity) : TabItem(activity, 30f)
