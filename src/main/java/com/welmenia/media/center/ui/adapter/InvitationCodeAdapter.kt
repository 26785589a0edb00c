/*
 * Banner adapter for invitation cards: each bound page loads its card picture and draws a QR code
 * of the invite link. Its view is remembered by position, so share can render that page to a PNG
 * in the cache directory and pass the file path to the chosen platform.
 */
package com.welmenia.media.center.ui.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.king.zxing.util.CodeUtils
import com.welmenia.media.center.databinding.CenterItemInvitationCardBinding
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.share.SharePlatform
import com.welmenia.media.style.share.shareImagePath
import com.youth.banner.adapter.BannerAdapter
import java.io.File

/**
 * The invitation cards: each card picture with the QR code of the invitation link [inviteCode].
 * [share] shares the card at a banner position as a picture.
 */
class InvitationCodeAdapter(urls: List<String>, private val inviteCode: String) :
    BannerAdapter<String, InvitationCodeAdapter.CardHolder>(urls) {

    class CardHolder(val binding: CenterItemInvitationCardBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Keyed by the holder's adapter position; a later bind at the same position replaces the
     * stored view.
     */
    private val cards = SparseArray<View>()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = CardHolder(
        CenterItemInvitationCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindView(holder: CardHolder, data: String, position: Int, size: Int) {
        cards.put(holder.bindingAdapterPosition, holder.itemView)
        holder.binding.ivCard.loadImage(data)
        /**
         * The QR code is rebuilt on every bind, 120 dp square converted to pixels.
         */
        holder.binding.ivCode.setImageBitmap(CodeUtils.createQRCode(inviteCode, 120f.dp2px().toInt()))
    }

    fun share(platform: SharePlatform, position: Int) {
        // A position that was never bound has no view, so nothing is shared.
        val card = cards[position] ?: return
        // The file name is fixed, so each share overwrites the previous picture; if saving fails,
        // nothing is shared.
        val file = File(Utils.getApp().cacheDir, "invitation_card.png")
        if (ImageUtils.save(card.drawToBitmap(), file, android.graphics.Bitmap.CompressFormat.PNG)) {
            shareImagePath(file.absolutePath, platform)
        }
    }
}
