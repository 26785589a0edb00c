/*
 * Converts dp values and resource ids into pixels, strings, colours and drawables. Each resource
 * lookup goes through the application from Utils.getApp(), so callers need no context of their
 * own. The functions named with JvmName are top-level forms of the receiver extensions, and that
 * name keeps their JVM signatures distinct.
 */
package com.welmenia.media.extensions

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/** dp → px with the system display density. */
fun Float.dp2px(): Float = this * Resources.getSystem().displayMetrics.density

@JvmName("dp2pxOf")
fun dp2px(dp: Float): Float = dp.dp2px()

/**
 * Same as dp2px: the receiver is taken as dp, e.g. 2f on a display of density 3 gives 6f.
 */
fun Float.pxValue(): Float = dp2px()

fun @receiver:StringRes Int.toText(): String = Utils.getApp().getString(this)

@JvmName("toTextOf")
fun toText(@StringRes id: Int): String = id.toText()

@ColorInt
fun @receiver:ColorRes Int.toColorInt(): Int = ContextCompat.getColor(Utils.getApp(), this)

@JvmName("toColorIntOf")
@ColorInt
fun toColorInt(@ColorRes id: Int): Int = id.toColorInt()

fun @receiver:ColorRes Int.toColorDrawable(): ColorDrawable = ColorDrawable(toColorInt())

/** Null when the resource does not exist. */
fun @receiver:DrawableRes Int.toDrawable(): Drawable? =
    runCatching { ContextCompat.getDrawable(Utils.getApp(), this) }.getOrNull()

/**
 * Fails instead of returning null: a missing resource throws here, where toDrawable gives null.
 */
fun @receiver:DrawableRes Int.toDrawableNotNull(): Drawable = ContextCompat.getDrawable(Utils.getApp(), this)!!

/** The same colour with its alpha replaced: 0f transparent, 1f opaque. */
@ColorInt
fun @receiver:ColorInt Int.applyAlpha(alpha: Float): Int =
    Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(this), Color.green(this), Color.blue(this))
