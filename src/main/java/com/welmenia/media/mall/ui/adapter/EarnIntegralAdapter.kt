/*
 * Binds each earn-points task row from an EarnIntegralModel. The rule type picks whether the
 * action button (taskIntro) shows, its look and text, the icon, the title and the description.
 * Types 1 and 5 can show a greyed "done" button: type 1 when the sign-in flag passed to the
 * constructor is true, type 5 when the user is logged in. Every other case gets the outlined
 * primary-colour button. Rows are recycled, so each path sets the background, colour, text and
 * click state again.
 */
package com.welmenia.media.mall.ui.adapter

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.startActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallEarnIntegralItemBinding
import com.welmenia.media.mall.descMap
import com.welmenia.media.mall.iconMap
import com.welmenia.media.mall.introMap
import com.welmenia.media.mall.model.EarnIntegralModel
import com.welmenia.media.mall.ui.activity.IntegralTaskActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.UserSaved

class EarnIntegralAdapter(private var hasSignIn: Boolean) :
    BaseQuickAdapter<EarnIntegralModel, BaseViewHolder>(R.layout.mall_earn_integral_item) {
    override fun convert(holder: BaseViewHolder, item: EarnIntegralModel) {
        val bind = MallEarnIntegralItemBinding.bind(holder.itemView)
        // Types 13, 12, 14 and 7 hide the button, but it is still styled and given a listener
        // below while invisible.
        if (item.ruleType == 13 || item.ruleType == 12 || item.ruleType == 14|| item.ruleType == 7) {
            bind.taskIntro.visibility = View.GONE
        } else {
            bind.taskIntro.visibility = View.VISIBLE
        }
        if (item.ruleType == 1) {
            // hasSignIn is read as it was when the adapter was built, so type 1 shows the done
            // state only if true was passed then.
            if (hasSignIn) {
                bind.taskIntro.background =
                    R.drawable.mall_integral_sign_radius_bkg.toDrawable()
                bind.taskIntro.setTextColor(R.color.app_main_text_color_40.toColorInt())
                bind.taskIntro.text = R.string.mall_sign_done.toText()
            } else {
                // White fill with a 0.5 border in the theme's primary colour, the same active
                // style used in the other two branches.
                bind.taskIntro.drawableBackground(
                    Color.WHITE,
                    borderWidth = 0.5f,
                    borderColor = SkinTheme.colorPrimary()
                )
                bind.taskIntro.setTextColor(SkinTheme.colorPrimary())
                // A rule type with no introMap entry yields null, which leaves the button text
                // empty.
                bind.taskIntro.text = introMap[item.ruleType]
            }
        } else if (item.ruleType == 5) {
            if (UserSaved.isLogin()) {
                bind.taskIntro.background =
                    R.drawable.mall_integral_sign_radius_bkg.toDrawable()
                bind.taskIntro.setTextColor(R.color.app_main_text_color_40.toColorInt())
                bind.taskIntro.text = R.string.mall_register_done.toText()
            } else {
                bind.taskIntro.drawableBackground(
                    Color.WHITE,
                    borderWidth = 0.5f,
                    borderColor = SkinTheme.colorPrimary()
                )
                bind.taskIntro.setTextColor(SkinTheme.colorPrimary())
                bind.taskIntro.text = introMap[item.ruleType]
            }
        } else {
            bind.taskIntro.drawableBackground(
                Color.WHITE,
                borderWidth = 0.5f,
                borderColor = SkinTheme.colorPrimary()
            )
            bind.taskIntro.setTextColor(SkinTheme.colorPrimary())
            bind.taskIntro.text = introMap[item.ruleType]
        }
        // A type with no icon falls back to resource id 0, so the row shows no image instead of
        // keeping a recycled one.
        bind.taskImage.setImageResource(iconMap[item.ruleType] ?: 0)
        bind.taskTitle.text = when (item.ruleType) {
            13 -> {
                // Only the first occurrence is replaced; a name without that literal is shown
                // unchanged.
                item.name.replaceFirst("爆料", R.string.txt_report_text.toText())
            }
            14 -> {
                // A lookup by name returns 0 when no such string resource exists, and the item
                // name is then used instead.
                if (ResourceUtils.getStringIdByName("txt_posting_string") != 0) {
                    ResourceUtils.getStringIdByName("txt_posting_string").toText()
                } else{
                    item.name
                }
            }
            else -> {
                item.name
            }
        }
        // A missing integralCount counts as "0"; a value that is not a whole number makes toInt
        // throw and the row fails to bind.
        bind.taskDesc.text = descMap(item.ruleType, (item.integralCount ?: "0").toInt(), item.upperBound)
        // After a logged-in user's register task (type 5) is done, the button takes no click; a
        // listener set earlier on a recycled view is cleared.
        if (item.ruleType != 5 || !UserSaved.isLogin()) {
            bind.taskIntro.throttleClick {
                // The task screen opens over whatever activity is on top and receives the whole
                // item under TYPE_KEY.
                ActivityUtils.getTopActivity().startActivity<IntegralTaskActivity> {
                    this.putExtra(IntegralTaskActivity.TYPE_KEY, item)
                }
            }
        } else {
            bind.taskIntro.setOnClickListener(null)
        }
    }
}
