/*
 * Pins down the string formatters used in lists. formatTime gives relative times within a day and
 * dates after that. formatVideoTime turns seconds into mm:ss or h:mm:ss. isViewVideoTime is true
 * for 1 and false for 0 and for non-numbers. formatRead shortens counts at ten thousand and at a
 * hundred million.
 */
package com.welmenia.media.uibase

import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FormatRulesTest {

    /**
     * Builds timestamps from the device clock, so each case stays the same distance in the past
     * whenever the test runs.
     */
    private fun ago(field: Int, amount: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        .format(Calendar.getInstance().apply { add(field, -amount) }.time)

    @Test
    fun listTimesAreRelativeForADayThenDates() {
        assertEquals("刚刚", ago(Calendar.SECOND, 20).formatTime())
        assertEquals("5分钟前", ago(Calendar.MINUTE, 5).formatTime())
        assertEquals("3小时前", ago(Calendar.HOUR_OF_DAY, 3).formatTime())
        val lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1
        assertEquals("$lastYear-03-09", "$lastYear-03-09 08:00:00".formatTime())
        val twoDays = ago(Calendar.DAY_OF_MONTH, 2)
        // Two days ago is expected as MM-dd within the current year and as yyyy-MM-dd otherwise,
        // so the expectation changes when those two days cross New Year.
        val expected = if (twoDays.startsWith("${Calendar.getInstance().get(Calendar.YEAR)}")) twoDays.substring(5, 10) else twoDays.substring(0, 10)
        assertEquals(expected, twoDays.formatTime())
        // A string that does not parse as a date is expected back unchanged.
        assertEquals("昨天 12:00", "昨天 12:00".formatTime())
    }

    @Test
    fun videoLengthsInSecondsBecomeClockTimes() {
        assertEquals("02:05", "125".formatVideoTime())
        // 3725.6 seconds is 1 h 2 min 5.6 s; the fraction is dropped.
        assertEquals("1:02:05", "3725.6".formatVideoTime())
        assertEquals("", null.formatVideoTime())
        assertTrue("1".isViewVideoTime())
        assertFalse("0".isViewVideoTime())
        assertFalse("abc".isViewVideoTime())
    }

    @Test
    fun viewCountsAreShortenedInTenThousandsAndHundredMillions() {
        assertEquals("9999", "9999".formatRead())
        assertEquals("1万", "10000".formatRead())
        // 12999 is 1.2999万 and is expected as 1.2, so the value is cut to one decimal, not rounded
        // up to 1.3.
        assertEquals("1.2万", "12999".formatRead())
        assertEquals("2.5亿", "250000000".formatRead())
        assertEquals("0", null.formatRead())
    }
}
