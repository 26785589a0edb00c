/*
 * Feeds a NineGridView from a URL list: the grid's cell count comes from getCount, and each cell
 * from getView is a center-cropped ImageView that loads its URL over a placeholder.
 */
package com.welmenia.media.style.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.R

/** The images of [urls] for a [NineGridView]. */
class NineGridImageAdapter(private val context: Context, private val urls: List<String>?) : NineGridView.Adapter {

    override fun getCount(): Int = urls?.size ?: 0

    override fun getView(position: Int): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // A null list or an out-of-range position passes null to loadImage instead of throwing.
        loadImage(urls?.getOrNull(position), R.mipmap.pic_placeholder_1_1)
    }
}
