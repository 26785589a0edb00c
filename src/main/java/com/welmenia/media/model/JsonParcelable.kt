package com.welmenia.media.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A Parcelable model whose parcel holds its JSON; the class reads it back with
 * `companion object CREATOR : Parcelable.Creator<X> by JsonCreator(X::class.java)`.
 */
interface JsonParcelable : Parcelable {
    /**
     * The whole object is written as one JSON string. Fields Gson skips, such as transient ones,
     * do not survive the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    /**
     * Nothing but a string is written, so there are no file descriptors.
     */
    override fun describeContents() = 0
}

class JsonCreator<T>(private val clazz: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = Gson().fromJson(parcel.readString(), clazz)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(clazz, size) as Array<T?>
}
