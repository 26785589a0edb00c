/*
 * Marks which of two font rows is current. On a throttled tap it records that the user chose a
 * font, applies that font through FontUtils and recreates the screens.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityFontBinding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.utils.FontUtils

/** The app's font, the system's or serif (FontUtils): the current one is marked; a choice re-inflates the shown screens in it. */
class FontActivity : BaseActivity(R.layout.center_activity_font) {

    private val binding by viewBinding<CenterActivityFontBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.center_font)
        // Both serif type constants count as serif; any other value marks the system row.
        val serif = FontUtils.curFontType == FontUtils.FONT_SERIF_NEW || FontUtils.curFontType == FontUtils.FONT_SERIF
        binding.fontSys.mark(!serif)
        binding.fontSerif.mark(serif)
        binding.fontSys.throttleClick { choose { FontUtils.setSystemDefaultFont() } }
        binding.fontSerif.throttleClick { choose { FontUtils.setSerifFont() } }
    }

    private fun choose(setFont: () -> Unit) {
        // The choice is flagged and applied before recreate, so the recreated screens inflate with
        // the new font.
        FontUtils.isUserSetFont = true
        setFont()
        FontUtils.recreate()
    }

    private fun TextView.mark(chosen: Boolean) {
        isSelected = chosen
        // The check icon sits at the end of the row and is cleared with 0 when the row is not
        // chosen.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (chosen) R.mipmap.icon_list_followed_32 else 0, 0)
    }
}
