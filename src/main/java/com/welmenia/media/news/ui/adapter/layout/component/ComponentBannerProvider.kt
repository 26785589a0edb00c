/*
 * Builds a full-width image carousel row from a component's data list. Each bind discards the
 * previous banner and builds a new one with an image adapter and a styled rectangle indicator. It
 * then picks a page transformer or gallery effect from the item's style type. drawableBackground
 * sets the row background and the banner's margins from the tenant UI style. A lifecycle observer
 * links the new banner to the owner and is kept in the root's tag, so the next bind can detach it
 * before building again.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.global.StyleType
import com.welmenia.media.news.ui.adapter.layout.BannerImageAdapter
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppBannerItemBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.widget.transformer.CubeOutTransformer
import com.welmenia.media.widget.transformer.DefaultTransformer
import com.welmenia.media.widget.transformer.ZoomOutSlideTransformer
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerLifecycleObserverAdapter

/**
 * banner
 */
internal class ComponentBannerProvider constructor(
    private val owner: LifecycleOwner,
    private val columnId: String?,
    private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, AppBannerItemBinding>() {

    /**
     * For uiStyle 2 the row is transparent with margins of 0 dp top, 8 dp bottom and 8 dp on each
     * side. Any other value gives a white row with 8 dp top and bottom and 16 dp on each side.
     * When isGallery is true the side margins are 0, so the gallery pages span the full row width.
     */
    private fun drawableBackground(root: View, banner: Banner<*, *>, isGallery: Boolean) {
        val marginTop: Float
        val marginBottom: Float
        var marginStart = 0f
        var marginEnd = 0f
        when (MMKVTenantOwner.uiStyle) {
            2 -> {
                root.setBackgroundColor(Color.TRANSPARENT)
                marginTop = 0f
                marginBottom = 8f
                marginStart = if (isGallery) 0f else 8f
                marginEnd = if (isGallery) 0f else 8f
            }
            else -> {
                root.setBackgroundColor(R.color.white.toColorInt())
                marginTop = 8f
                marginBottom = 8f
                marginStart = if (isGallery) 0f else 16f
                marginEnd = if (isGallery) 0f else 16f
            }
        }
        // The cast needs the params that addView gave the banner inside bannerRoot to be
        // LinearLayout.LayoutParams; any other type makes this throw.
        banner.updateLayoutParams<LinearLayout.LayoutParams> {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Margins are given in dp, turned into pixels and truncated, so at density 2.75 a 16
            // dp margin becomes 44 px.
            leftMargin = marginStart.dp2px().toInt()
            rightMargin = marginEnd.dp2px().toInt()
            topMargin = marginTop.dp2px().toInt()
            bottomMargin = marginBottom.dp2px().toInt()
        }
    }

    override fun convert(
        binding: AppBannerItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // Rows are recycled, so the old banner is dropped and a fresh one is built on every bind.
        // This stops transformers, gallery effects and observers from stacking on a reused view;
        // the old banner's lifecycle observer (kept in the root's tag) leaves the owner with it.
        (binding.bannerRoot.tag as? LifecycleObserver)?.let(owner.lifecycle::removeObserver)
        binding.bannerRoot.removeAllViews()
        val banner = Banner<DataListModel, BannerImageAdapter>(context)
        binding.bannerRoot.addView(banner)
        binding.run {
            // The page corners are rounded by 4 dp converted to pixels.
            banner.setBannerRound(4f.dp2px())

            // A null data list becomes an empty list here, so the adapter always gets a non-null
            // list.
            val adapter = BannerImageAdapter(
                item.propValue.showItemTitle,
                item.propValue.dataList.orEmpty(),
                columnId,
                columnName,
                item.propValue.imgRatio
            )
            banner.setAdapter(adapter)
            // The indicator is set after the adapter, since setAdapter applies the banner's own
            // indicator defaults again.
            banner.setIndicator(RectangleIndicator(banner.context))
            // The indicator draws centred bars 2 dp tall: unselected pages are 4 dp wide in the
            // text colour, and the selected page is 12 dp wide in white.
            banner.indicator.indicatorConfig.apply {
                gravity = Gravity.CENTER_HORIZONTAL
                height = 2f.dp2px().toInt()
                normalColor = R.color.color_tiktok_text_color.toColorInt()
                normalWidth = 4f.dp2px().toInt()
                selectedColor = R.color.white.toColorInt()
                selectedWidth = 12f.dp2px().toInt()
            }
            // The style type is a string, so null or non-numeric text gives null here and falls to
            // the default transformer.
            when (item.propValue.styleType?.toIntOrNull()) {
                StyleType.Banner.CARD -> {
                    // The gallery effect is only used with two or more images; a single image or
                    // an empty list gets the default transformer and normal side margins.
                    if (item.propValue.dataList.orEmpty().size > 1) {
                        banner.setBannerGalleryEffect(14, 4)
                        drawableBackground(bannerRoot, banner, true)
                    } else {
                        banner.setPageTransformer(DefaultTransformer())
                        drawableBackground(bannerRoot, banner, false)
                    }
                }
                StyleType.Banner.ZOOM_OUT_SLIDE -> {
                    banner.setPageTransformer(ZoomOutSlideTransformer())
                    drawableBackground(bannerRoot, banner, false)
                }
                StyleType.Banner.CUBE_OUT -> {
                    banner.setPageTransformer(CubeOutTransformer())
                    drawableBackground(bannerRoot, banner, false)
                }
                else -> {
                    //DefaultTransformer
                    banner.setPageTransformer(DefaultTransformer())
                    drawableBackground(bannerRoot, banner, false)
                }
            }
            // Ties banner start and stop to the owner's lifecycle, until the next bind replaces it.
            bannerRoot.tag = BannerLifecycleObserverAdapter(owner, banner).also(owner.lifecycle::addObserver)
        }
    }

    /**
     * The banner always takes the full width of the list's grid.
     */
    override fun isFullSpanItem(): Boolean = true
}
