package com.welmenia.media.model

import android.os.Parcelable

/** A home template the user can choose; its bottom tabs are loaded by its id. */
data class TemplateModel(
    val id: String?,
    val name: String?,
    val status: Int // 1 可用
)

/** An image (or video) the photo viewer shows. */
interface ViewerPhoto {
    fun url(): String
    fun id(): Long
    fun itemType(): Int
    fun videoCover(): String?
}

/** The weather at the last located place. */
data class WeatherLiveModel(
    val city: String?,
    val district: String?,
    val dayTemp: String?,
    val nightTemp: String?,
    val dayWeather: String?,
    val nightWeather: String?
) : JsonParcelable {
    /**
     * The parcel holds the JSON, so fields added to this class travel without any parcel code.
     */
    companion object CREATOR : Parcelable.Creator<WeatherLiveModel> by JsonCreator(WeatherLiveModel::class.java)
}

data class HotWordLiveModel(val list: List<String>)

/**
 * The top navigation has a dark and a light logo variant.
 */
data class LogoModel(
    val loginLogo: String?,
    val aboutUsLogo: String?,
    val topNavigateDarkLogo: String?,
    val topNavigateLightLogo: String?
) : JsonParcelable {
    companion object CREATOR : Parcelable.Creator<LogoModel> by JsonCreator(LogoModel::class.java)
}

/** What the player plays (MMKVTenantOwner.playInfo). */
class PlayingInfoBean : JsonParcelable {
    /**
     * With no fields, its JSON is "{}", so a parcelled copy carries no data.
     */
    companion object CREATOR : Parcelable.Creator<PlayingInfoBean> by JsonCreator(PlayingInfoBean::class.java)
}

/**
 * The tenant's skin: colours, backgrounds and the home style (uiStyle 1 light, 2 dark, stored as
 * MMKVTenantOwner.uiStyle).
 */
data class SkinModel(
    val colorThemes: String?,
    val colorTop: String?,
    val urlTopBackground: String?,
    val isPageBackground: Int?,
    val urlFusingBackground: String?,
    val urlPersonalBackground: String?,
    val fontColorPersonal: Int?,
    val urlServiceBackground: String?,
    val fontColorService: Int?,
    val uiStyle: Int?
) : JsonParcelable {
    /**
     * Every field is nullable. loadConfigs stores uiStyle as 1 when it is null.
     */
    companion object CREATOR : Parcelable.Creator<SkinModel> by JsonCreator(SkinModel::class.java)
}
