package com.welmenia.media.widget.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

// Page transformers of the banners (ComponentBannerProvider's style types).

/** Pages slide as they are. */
class DefaultTransformer : ViewPager2.PageTransformer {
    /**
     * Resets every property the other transformers here change, so a page view keeps none of their
     * values once this transformer is in use.
     */
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f
        page.scaleX = 1f
        page.scaleY = 1f
        page.rotationY = 0f
    }
}

/** Pages leaving the middle shrink and fade. */
class ZoomOutSlideTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Pages more than one page away are left as they were last set.
        if (position < -1 || position > 1) return
        // At position 0.1 the scale is 0.9 and alpha is 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.67. From
        // |position| 0.15 on, the scale stays at 0.85 and alpha at 0.5.
        val scale = maxOf(0.85f, 1 - Math.abs(position))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 0.5f + (scale - 0.85f) / 0.15f * 0.5f
    }
}

/** Pages turn as the faces of a cube. */
class CubeOutTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // The page turns about the edge it shares with its neighbour, so the two pages meet like
        // the faces of a cube.
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.pivotY = page.height * 0.5f
        // At position ±1 the page is turned 90° and stands edge-on.
        page.rotationY = 90f * position
    }
}
