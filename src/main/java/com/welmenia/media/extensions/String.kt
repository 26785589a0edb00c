package com.welmenia.media.extensions

import android.graphics.Color
import android.net.Uri
import android.util.Base64
import androidx.annotation.ColorInt
import com.blankj.utilcode.util.RegexUtils

/** Base64 (no line breaks) of the UTF-8 bytes; null counts as "". */
fun base64Encode(text: String?): String = Base64.encodeToString(text.orEmpty().toByteArray(), Base64.NO_WRAP)

/**
 * null is never a URL; the pattern check itself is RegexUtils'.
 */
fun String?.isUrl(): Boolean = this != null && RegexUtils.isURL(this)

/** Last path segment of a URL, without query or fragment; null when there is none. */
fun String.toFilename(): String? = substringBefore('?').substringBefore('#').substringAfterLast('/').ifEmpty { null }

/** "#RRGGBB" / "#AARRGGBB" (or a colour name) as a colour; null when it can't be parsed. */
@ColorInt
fun String?.toStringColorInt(): Int? = this?.let { runCatching { Color.parseColor(it.trim()) }.getOrNull() }

/** Percent-encodes what a URL can't hold (spaces, non-ASCII ...), keeping its structure characters. */
fun String.urlEncode(): String = Uri.encode(this, ":/?#[]@!$&'()*+,;=%~")

/**
 * Always a new ArrayList, even when the receiver already is one, so changes don't reach the
 * source.
 */
fun <T> Iterable<T>.toArrayList(): ArrayList<T> = toCollection(ArrayList())
