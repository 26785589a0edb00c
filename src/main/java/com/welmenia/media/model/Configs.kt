/*
 * Holds display and permission settings so they can be passed through an Android Parcel. The
 * parcel constructor and writeToParcel must use the same field order: the string list, the
 * disclaimer text, eight nullable Ints, then three strings. CREATOR is the companion the framework
 * calls to rebuild single instances and arrays.
 */
package com.welmenia.media.model

import android.os.Parcel
import android.os.Parcelable

data class Configs(
    val ashNodeId: List<String>?,
    val disclaimerContent: String?,
    val isDisclaimer: Int?,
    val canLike: Int?,          //是否可以点赞 1是0否
    val canComment: Int?,          //权限
    val copypaste: Int?,        // 复制粘贴 1是0否
    val continuousLike: Int?,           // 连续点赞
    val groupReadDataShow: Int?,        // 多图阅读数据
    val logOnLike: Int?,        // 登录后点赞
    val readDataShow: Int?,     // 单图阅读数据
    val antiTheftChainAddress: String?,     // 防盗链地址
    val antiTheftChainKey: String?,         // 防盗链秘钥
    val copyrightNotice: String?        //版权声明
): Parcelable {
    // Each nullable Int is stored as a presence flag followed by its value
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Any field added or moved must change at the same position in the parcel constructor too, or
     * every later read takes the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written so that createStringArrayList reads it back as null.
        parcel.writeStringList(ashNodeId)
        parcel.writeString(disclaimerContent)
        // For example, isDisclaimer = 1 writes 1 then 1, while null writes only 0. The reader sees
        // 0 and skips the value read, so both sides stay aligned.
        if (isDisclaimer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isDisclaimer)
        }
        if (canLike == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(canLike)
        }
        if (canComment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(canComment)
        }
        if (copypaste == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(copypaste)
        }
        if (continuousLike == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(continuousLike)
        }
        if (groupReadDataShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groupReadDataShow)
        }
        if (logOnLike == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(logOnLike)
        }
        if (readDataShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(readDataShow)
        }
        // writeString accepts null, and readString returns it as null, so these strings need no
        // flag.
        parcel.writeString(antiTheftChainAddress)
        parcel.writeString(antiTheftChainKey)
        parcel.writeString(copyrightNotice)
    }

    override fun describeContents(): Int {
        // 0 marks that no file descriptors are in the parcel.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Configs> {
        override fun createFromParcel(parcel: Parcel): Configs {
            return Configs(parcel)
        }

        override fun newArray(size: Int): Array<Configs?> {
            // The framework fills these null slots.
            return arrayOfNulls(size)
        }
    }

}
