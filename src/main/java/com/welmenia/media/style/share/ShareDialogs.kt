package com.welmenia.media.style.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.DialogShareBinding
import java.io.File

/** A row of share menu entries (icon over title) in a RecyclerView. */
class ThirdPartyBuilder private constructor(private val items: List<Item>, private val textColor: Int) {

    class Item(val icon: Drawable?, val title: String)

    class Builder {
        private val items = mutableListOf<Item>()
        /**
         * Used unless textColor() is called.
         */
        private var textColor = R.color.app_main_text_color_90.toColorInt()

        /**
         * Appends, so several calls add up in order.
         */
        fun add(items: List<Item>) = apply { this.items += items }

        fun textColor(color: Int) = apply { textColor = color }

        /**
         * The built object shares this list. Each adapter copies it when created.
         */
        fun build() = ThirdPartyBuilder(items, textColor)
    }

    /** Shows the entries in [recyclerView]; a tap hands the entry's position to [onClick]. */
    fun buildInPageRecyclerView(recyclerView: RecyclerView, onClick: (position: Int) -> Unit) {
        // Entries run left to right in a single horizontal row.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        // The adapter gets its own copy, so changes to its data leave items untouched.
        recyclerView.adapter = object : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_share_platform, items.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: Item) {
                holder.setImageDrawable(R.id.shareIcon, item.icon)
                    .setText(R.id.shareTitle, item.title)
                    .setTextColor(R.id.shareTitle, textColor)
            }
        }.apply { setOnItemClickListener { _, _, position -> onClick(position) } }
    }
}

/**
 * The share panel at the bottom of the screen: an optional picture over one or two rows of entries
 * and a cancel button. A tap on an entry closes it and hands (row, position) to [onClick].
 */
private fun showSharePanel(
    context: Context,
    rows: List<List<ThirdPartyBuilder.Item>>,
    setPicture: (DialogShareBinding.() -> Unit)? = null,
    onClick: (pageIndex: Int, index: Int) -> Unit
) = BottomPopupView(context).apply {
    val binding = DialogShareBinding.inflate(LayoutInflater.from(context), this, true)
    // The picture is made visible only when setPicture is given.
    setPicture?.let {
        binding.sharePicture.isVisible = true
        it(binding)
    }
    // zip stops at the shorter list. With one row, only sharePage1 is set up and sharePage2 is
    // left as inflated. An empty row is hidden. pageIndex is 0 or 1.
    listOf(binding.sharePage1, binding.sharePage2).zip(rows).forEachIndexed { pageIndex, (row, items) ->
        row.isVisible = items.isNotEmpty()
        // dismiss runs first, so onClick starts after the panel begins to close.
        ThirdPartyBuilder.Builder().add(items).build().buildInPageRecyclerView(row) {
            dismiss()
            onClick(pageIndex, it)
        }
    }
    binding.shareCancel.setOnClickListener { dismiss() }
}.show()

/**
 * With the default empty actionItems, the second row is hidden.
 */
object ShareDialog {
    /** The panel with [items], and [actionItems] (actions on the content) as a second row if any. */
    fun show(
        context: Context,
        items: List<ThirdPartyBuilder.Item>,
        actionItems: List<ThirdPartyBuilder.Item> = emptyList(),
        onClick: (pageIndex: Int, index: Int) -> Unit
    ) = showSharePanel(context, listOf(items, actionItems), onClick = onClick)
}

/** The panel of a video page. */
object ShareVideoDialog {
    /**
     * There is only one row, so pageIndex is always 0 and is dropped.
     */
    fun show(context: Context, items: List<ThirdPartyBuilder.Item>, onClick: (index: Int) -> Unit) =
        showSharePanel(context, listOf(items)) { _, index -> onClick(index) }
}

/** The panel with the poster at [imageUrl] over it. */
object SharePosterDialog {
    fun show(context: Context, items: List<ThirdPartyBuilder.Item>, imageUrl: String, onClick: (index: Int) -> Unit) =
        showSharePanel(context, listOf(items), { sharePicture.loadImage(imageUrl) }) { _, index -> onClick(index) }
}

/**
 * The panel with the page snapshot over its QR code, drawn as one picture; a tap saves that picture
 * to a file and hands (position, file path, picture) to onClick.
 */
object ShareSnapshotDialog {
    fun show(
        activity: FragmentActivity,
        items: List<ThirdPartyBuilder.Item>,
        snapBitmap: Bitmap,
        qrBitmap: Bitmap,
        onClick: (index: Int, imagePath: String, picture: Bitmap) -> Unit
    ) {
        // Example: a 720×1280 snapshot and a 300×300 QR code give a 720×1580 picture, with the QR
        // code at x=210, y=1280.
        val picture = Bitmap.createBitmap(snapBitmap.width, snapBitmap.height + qrBitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(picture).apply {
            // White fills the space on both sides of the narrower QR code.
            drawColor(Color.WHITE)
            drawBitmap(snapBitmap, 0f, 0f, null)
            drawBitmap(qrBitmap, (snapBitmap.width - qrBitmap.width) / 2f, snapBitmap.height.toFloat(), null)
        }
        showSharePanel(activity, listOf(items), { sharePicture.setImageBitmap(picture) }) { _, index ->
            val file = File(activity.cacheDir, "share_snapshot.png")
            ImageUtils.save(picture, file, Bitmap.CompressFormat.PNG)
            onClick(index, file.path, picture)
        }
    }
}
