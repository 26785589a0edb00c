package com.welmenia.media.style.model

import android.os.Parcelable
import com.welmenia.media.model.JsonCreator
import com.welmenia.media.model.JsonParcelable

// The parts of a component (ComponentStyleModel.PropValueModel).

/** A live component's tab: TV (componentType 1) or radio (2) channels. */
data class LiveModel(
    val name: String?,
    val componentType: Int,
    val dataList: List<ChannelModel>
) : JsonParcelable {
    /**
     * Parcelable needs a static CREATOR. Naming the companion CREATOR provides it, and parcelling
     * is delegated to a JsonCreator built for this class. Every model in this file does the same.
     */
    companion object CREATOR : Parcelable.Creator<LiveModel> by JsonCreator(LiveModel::class.java)
}

/**
 * isChoose is the only var in this class, so a channel's selected state is changed in place.
 */
data class ChannelModel(
    val jumpId: String?,
    val title: String?,
    val liveStream: String?,
    val imgs: List<Image>,
    val componentType: Int,
    var isChoose: Boolean
) : JsonParcelable {
    data class Image(val url: String?)

    companion object CREATOR : Parcelable.Creator<ChannelModel> by JsonCreator(ChannelModel::class.java)
}

/** A column tab of a columns component; its page is of [jumpContentType] (JumpContentType.Column). */
data class Column(
    val jumpId: String?,
    val title: String?,
    val navBg: String?,
    val isIconVisible: Boolean,
    val jumpContentType: String?,
    val jumpUrl: String?
) : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<Column> by JsonCreator(Column::class.java)
}

/**
 * Has no properties, so all instances carry the same empty content.
 */
class Style : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<Style> by JsonCreator(Style::class.java)
}

/** A label of posts (its posts: the platform's label page). */
data class LabelModel(val id: String?, val labelName: String?) : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<LabelModel> by JsonCreator(LabelModel::class.java)
}

/** A line of an appeal marquee. */
data class MarqueeModel(val content: String?) : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<MarqueeModel> by JsonCreator(MarqueeModel::class.java)
}

/** The appeals' counts by handling state. */
data class PieChartModel(val total: Int, val handledCount: Int, val handlingCount: Int) : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<PieChartModel> by JsonCreator(PieChartModel::class.java)
}

/**
 * Has no properties, so all instances carry the same empty content.
 */
class BackgroundImageModel : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<BackgroundImageModel> by JsonCreator(BackgroundImageModel::class.java)
}
