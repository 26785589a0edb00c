/*
 * Backs Kotlin delegated properties with MMKV: an IMMKVOwner supplies the MMKV instance, and each
 * delegate reads and writes it under the property's name. The bool, int and string delegates share
 * MMKVProperty, which is built from a decode lambda and an encode lambda. Parcelable delegates use
 * MMKVParcelableProperty, which needs the class to rebuild values.
 */
package com.welmenia.media.extensions

import android.content.Context
import android.os.Parcelable
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An object whose delegated properties are stored in one MMKV file, each under its property name.
 */
interface IMMKVOwner {
    val mmapID: String
    val mmkv: MMKV
}

open class MMKVOwner(override val mmapID: String) : IMMKVOwner {
    /**
     * A getter, so every access of mmkv asks MMKV again for the instance of mmapID instead of
     * holding one.
     */
    override val mmkv: MMKV get() = MMKV.mmkvWithID(mmapID)
}

fun applicationContext(): Context = Utils.getApp()

/**
 * Clamps n into 0..size before take, so a negative n gives an empty list instead of an exception;
 * e.g. n = -2 gives [].
 */
fun <T> List<T>.takeCompat(n: Int): List<T> = take(n.coerceIn(0, size))

private class MMKVProperty<V>(
    private val decode: MMKV.(String) -> V,
    private val encode: MMKV.(String, V) -> Boolean
) : ReadWriteProperty<IMMKVOwner, V> {
    // The key is the property name, so renaming a delegated property leaves its stored value under
    // the old key.
    override fun getValue(thisRef: IMMKVOwner, property: KProperty<*>): V =
        thisRef.mmkv.decode(property.name)

    override fun setValue(thisRef: IMMKVOwner, property: KProperty<*>, value: V) {
        thisRef.mmkv.encode(property.name, value)
    }
}

fun IMMKVOwner.mmkvBool(default: Boolean = false): ReadWriteProperty<IMMKVOwner, Boolean> =
    MMKVProperty({ decodeBool(it, default) }, { key, value -> encode(key, value) })

fun IMMKVOwner.mmkvInt(default: Int = 0): ReadWriteProperty<IMMKVOwner, Int> =
    MMKVProperty({ decodeInt(it, default) }, { key, value -> encode(key, value) })

fun IMMKVOwner.mmkvString(default: String? = null): ReadWriteProperty<IMMKVOwner, String?> =
    MMKVProperty({ decodeString(it, default) }, { key, value -> encode(key, value) })

inline fun <reified T : Parcelable> IMMKVOwner.mmkvParcelable(): ReadWriteProperty<IMMKVOwner, T?> =
    MMKVParcelableProperty(T::class.java)

class MMKVParcelableProperty<T : Parcelable>(private val clazz: Class<T>) : ReadWriteProperty<IMMKVOwner, T?> {
    override fun getValue(thisRef: IMMKVOwner, property: KProperty<*>): T? =
        thisRef.mmkv.decodeParcelable(property.name, clazz)

    override fun setValue(thisRef: IMMKVOwner, property: KProperty<*>, value: T?) {
        thisRef.mmkv.encode(property.name, value)
    }
}
