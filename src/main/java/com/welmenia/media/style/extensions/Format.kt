package com.welmenia.media.style.extensions

import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * HOUR is 3 600 000 ms and DAY is 86 400 000 ms.
 */
private const val MINUTE = 60_000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

/**
 * A server time "yyyy-MM-dd HH:mm:ss" as shown in lists: under a minute ago (or in the future)
 * "刚刚", then "N分钟前", "N小时前", then "MM-dd" within this year and "yyyy-MM-dd" before.
 * Text that is not such a time is returned as it is.
 */
fun String.formatTime(): String {
    val time = try {
        // A new SimpleDateFormat is made per call, since it is not thread-safe. The time is read
        // in the device's zone, and text after a matching prefix is ignored.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)
    } catch (e: ParseException) {
        null
    } ?: return this
    val diff = System.currentTimeMillis() - time.time
    return when {
        diff < MINUTE -> R.string.time_just_now.toText()
        // Integer division: 150 000 ms gives 2 minutes.
        diff < HOUR -> toText(R.string.time_minutes_ago).format(diff / MINUTE)
        // 7 199 999 ms still gives 1 hour.
        diff < DAY -> toText(R.string.time_hours_ago).format(diff / HOUR)
        else -> {
            // The year is compared in the device's calendar, so "this year" follows the device
            // clock and zone.
            val year = Calendar.getInstance().apply { this.time = time }.get(Calendar.YEAR)
            val pattern = if (year == Calendar.getInstance().get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
            SimpleDateFormat(pattern, Locale.CHINA).format(time)
        }
    }
}

/** A length in seconds ("125", "125.6") as "02:05", or "1:02:05" from one hour on; "" when not a length. */
fun String?.formatVideoTime(): String {
    // The fraction is dropped ("125.6" → 125). A negative length gives "". "NaN" converts to 0 and
    // shows as "00:00".
    val seconds = this?.toDoubleOrNull()?.toLong()?.takeIf { it >= 0 } ?: return ""
    // 3725 s gives h 1, m 2, s 5, so "1:02:05". Minutes stay below 60.
    val (h, m, s) = Triple(seconds / 3600, seconds % 3600 / 60, seconds % 60)
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

/**
 * The extension and this function share one JVM signature, so this one needs its own name.
 */
@JvmName("formatVideoTimeOf")
fun formatVideoTime(length: String?): String = length.formatVideoTime()

/** Whether a length in seconds is worth a duration badge (more than 0 s). */
fun String?.isViewVideoTime(): Boolean = (this?.toDoubleOrNull() ?: 0.0) > 0

/**
 * Same signature clash as formatVideoTimeOf.
 */
@JvmName("isViewVideoTimeOf")
fun isViewVideoTime(length: String?): Boolean = length.isViewVideoTime()

/** Duration badge of a king-kong (icon grid) item: same rule as [isViewVideoTime]. */
fun String?.isKingKongTimeEnable(): Boolean = isViewVideoTime()

/** Live status "1" is live now. */
fun String?.isLive(): Boolean = this == "1"

/**
 * A view count for display: below 10 000 as it is, then in 万 and from 100 000 000 in 亿 with at
 * most one decimal rounded down ("12500" → "1.2万"); "0" when not a number.
 */
fun String?.formatRead(): String {
    // Negatives are shown as 0. Decimals such as "12.5" are not longs, so they also give "0".
    val count = this?.toLongOrNull()?.coerceAtLeast(0) ?: return "0"
    // 12 500 gives 1.25, rounded down to 1.2. For 200 000, 20.0 strips to 2E+1, and toPlainString
    // turns that back into "20".
    fun scaled(unit: Long) = BigDecimal(count).divide(BigDecimal(unit), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    return when {
        count < 10_000 -> count.toString()
        // 99 999 999 shows as 9999.9万, never 10000万.
        count < 100_000_000 -> toText(R.string.count_ten_thousand).format(scaled(10_000))
        else -> toText(R.string.count_hundred_million).format(scaled(100_000_000))
    }
}

/** Whether a URL points at a PDF file (query and fragment ignored, any case). */
fun String.isPdfIgnoreCase(): Boolean = substringBefore('?').substringBefore('#').endsWith(".pdf", ignoreCase = true)

/** JavaScript URL that stops the page's videos and audios from starting on their own. */
fun removeAutoplayAttr(): String =
    "javascript:(function(){var m=document.querySelectorAll('video,audio');" +
        "for(var i=0;i<m.length;i++){m[i].removeAttribute('autoplay');m[i].autoplay=false;}})()"
