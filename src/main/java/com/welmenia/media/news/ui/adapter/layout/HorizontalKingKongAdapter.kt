/*
 * Binds the items of a horizontal row whose look depends on a fixed columnCount. For each item,
 * convert picks the image ratio type, title lines, text size, ellipsizing and gravity for that
 * count, and decides whether the live badge and video-duration label may appear. It then sets the
 * item width to the screen width, less a margin, divided by scale. It adds an end padding chosen
 * by column count and MMKVTenantOwner.uiStyle, and finally loads the image. columnCount and scale
 * are fixed at construction, while uiStyle is read again on every bind.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItemJingangBinding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isKingKongTimeEnable
import com.welmenia.media.style.extensions.isLive
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

@SuppressLint("SetTextI18n")
class HorizontalKingKongAdapter(
    private val columnCount: Int,
    private val showItemTitle: Boolean,
    private val itemTitlePosition: String?,
) : BaseQuickAdapter<DataListModel, BaseViewHolder>(R.layout.app_common_item_jingang) {

    // Divisor of the available screen width that gives each item's width
    private val scale = when (columnCount) {
        // Counts outside 2 to 5 use 2.1, so items are slightly narrower than half the width.
        2 -> 2.0f
        3 -> 3.0f
        4 -> 4.07f
        5 -> 5.1f
        else -> 2.1f
    }

    /**
     * Only counts 2 to 5 have a styling branch. For any other count, the title style, badge and
     * duration views keep whatever this recycled view last held, though width and image are still
     * set.
     */
    override fun convert(holder: BaseViewHolder, item: DataListModel) {
        val binding = AppCommonItemJingangBinding.bind(holder.itemView)
        binding.tvNewsTitle.visibility = if (showItemTitle) View.VISIBLE else View.GONE
        binding.tvNewsTitle.text = item.title
        when (columnCount) {
            2 -> {
                binding.ivJingang.setRatioType(1)
                binding.tvNewsTitle.setLines(2)
                binding.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // A title position of "2" centers the title, and any other value, null included,
                // aligns it to the start. Every branch repeats this rule.
                binding.tvNewsTitle.gravity = if (itemTitlePosition == "2") {
                    Gravity.CENTER
                } else {
                    Gravity.START
                }
                // For 2 and 3 columns, the live badge gets a new primary-skin-colored background
                // with a 3dp radius on each bind. It is visible only when liveStatus is live, and
                // the duration label only when isKingKongTimeEnable holds.
                binding.blLive.setRadius(dp2px(3f))
                binding.blLive.background = DrawableCreator.Builder().apply {
                    setSolidColor(SkinTheme.colorPrimary())
                }.build()
                binding.blLive.visibility =
                    if (item.liveStatus.isLive()) View.VISIBLE else View.GONE
                binding.gifLabel.loadImage(R.drawable.icon_label_live)

                binding.reType.visibility =
                    if (item.videoDuration.isKingKongTimeEnable()) View.VISIBLE else View.GONE
                binding.ivVideo.text = item.videoDuration.formatVideoTime()
            }

            3 -> {
                binding.ivJingang.setRatioType(9)
                binding.tvNewsTitle.setLines(2)
                binding.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                binding.tvNewsTitle.gravity = if (itemTitlePosition == "2") {
                    Gravity.CENTER
                } else {
                    Gravity.START
                }

                binding.blLive.setRadius(dp2px(3f))
                binding.blLive.background = DrawableCreator.Builder().apply {
                    setSolidColor(SkinTheme.colorPrimary())
                }.build()
                binding.blLive.visibility =
                    if (item.liveStatus.isLive()) View.VISIBLE else View.GONE
                binding.gifLabel.loadImage(R.drawable.icon_label_live)

                binding.reType.visibility =
                    if (item.videoDuration.isKingKongTimeEnable()) View.VISIBLE else View.GONE
                binding.ivVideo.text = item.videoDuration.formatVideoTime()
            }

            4 -> {
                binding.ivJingang.setRatioType(4)
                binding.tvNewsTitle.setLines(1)
                // A null title counts as empty. Only titles of four or more characters get an end
                // ellipsis, so "News" is ellipsized when too long, while "Hot" never is.
                val title: CharSequence = item.title ?: ""
                binding.tvNewsTitle.ellipsize =
                    if (title.length >= 4) TextUtils.TruncateAt.END else null
                binding.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                binding.tvNewsTitle.gravity = if (itemTitlePosition == "2") {
                    Gravity.CENTER
                } else {
                    Gravity.START
                }
                // With 4 or 5 columns, the live badge and duration label are always hidden.
                binding.blLive.visibility = View.GONE
                binding.reType.visibility = View.GONE
            }

            5 -> {
                binding.ivJingang.setRatioType(4)
                binding.tvNewsTitle.setLines(1)
                val title: CharSequence = item.title ?: ""
                // Long titles are also squeezed with negative letter spacing and 90% glyph width.
                // The else branch restores the defaults because a recycled view may still carry
                // the squeezed settings from a longer title.
                if (title.length >= 4) {
                    binding.tvNewsTitle.ellipsize = TextUtils.TruncateAt.END
                    binding.tvNewsTitle.letterSpacing = -0.02f
                    binding.tvNewsTitle.textScaleX = 0.9f
                } else {
                    binding.tvNewsTitle.ellipsize = null
                    binding.tvNewsTitle.letterSpacing = 0F
                    binding.tvNewsTitle.textScaleX = 1f
                }

                binding.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvNewsTitle.gravity = if (itemTitlePosition == "2") {
                    Gravity.CENTER
                } else {
                    Gravity.START
                }
                binding.blLive.visibility = View.GONE
                binding.reType.visibility = View.GONE
            }
        }

        // For example, on a 1080 px wide screen where dp2px(32f) is 96 px, four columns give (1080
        // − 96) / 4.07 ≈ 241.8, which is truncated to 241 px. uiStyle 2 reserves 36dp instead of
        // 32dp.
        val width = when (MMKVTenantOwner.uiStyle) {
            2 -> {
                (ScreenUtils.getScreenWidth() - dp2px(36f)) / scale
            }
            else -> {
                (ScreenUtils.getScreenWidth() - dp2px(32f)) / scale
            }
        }
        // The existing params object is modified and reassigned so the new pixel width is applied,
        // while the height wraps the content.
        binding.rootView.layoutParams = binding.rootView.layoutParams.apply {
            this.width = width.toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // End padding differs by count and is 1dp smaller when uiStyle is 2. Counts outside 2 to 5
        // leave the padding unchanged.
        if (columnCount == 4) {
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.rootView.setPaddingEndCompat(dp2px(21F).toInt())
            } else {
                binding.rootView.setPaddingEndCompat(dp2px(22F).toInt())
            }
        } else if (columnCount == 3) {
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.rootView.setPaddingEndCompat(dp2px(8F).toInt())
            } else {
                binding.rootView.setPaddingEndCompat(dp2px(9F).toInt())
            }
        } else if (columnCount == 2) {
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.rootView.setPaddingEndCompat(dp2px(6F).toInt())
            } else {
                binding.rootView.setPaddingEndCompat(dp2px(7F).toInt())
            }
        } else if (columnCount == 5) {
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.rootView.setPaddingEndCompat(dp2px(22F).toInt())
            } else {
                binding.rootView.setPaddingEndCompat(dp2px(23F).toInt())
            }
        }

        // post defers the image load to the view's message queue, so it runs after convert returns
        // and after the new width and padding are set.
        binding.root.post {
            binding.ivJingang.loadImage(
                item.minImageUrl,
                R.mipmap.pic_placeholder_4_3,
                R.mipmap.pic_placeholder_4_3
            )
        }
    }
}
