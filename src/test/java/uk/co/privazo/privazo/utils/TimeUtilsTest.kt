/*
 * Pins the text that TimeUtils makes from second counts and from server date strings of the form
 * yyyy-MM-ddTHH:mm:ss, with or without a month offset. Each test calls TimeUtils directly with
 * fixed inputs and needs no Android runtime. Input that cannot be read is expected to give an
 * empty string, or null from getSimpleDate.
 */
package uk.co.privazo.privazo.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

/** The date and duration texts that lists, payments and subscriptions show. */
class TimeUtilsTest {

    @Test
    fun videoDurationsDropZeroHoursAndPadToTwoDigits() {
        assertEquals("00:59", TimeUtils.getTileDurationFromSeconds(59))
        // 125 s is 2 min 5 s, and 3725 s is 1 h 2 min 5 s; the hours part appears only when it is
        // not zero.
        assertEquals("02:05", TimeUtils.getTileDurationFromSeconds(125))
        assertEquals("01:02:05", TimeUtils.getTileDurationFromSeconds(3725))
        assertEquals("10:00:00", TimeUtils.getTileDurationFromSeconds(36000))
    }

    @Test
    fun daysTakeTheirEnglishSuffix() {
        // 11, 12 and 13 take "th", unlike 1–3 and 21–23.
        val days = mapOf(1 to "1st", 2 to "2nd", 3 to "3rd", 4 to "4th", 11 to "11th", 12 to "12th",
            13 to "13th", 21 to "21st", 22 to "22nd", 23 to "23rd", 31 to "31st")
        days.forEach { (day, text) ->
            assertEquals("$text March", TimeUtils.getMonthFullNameString("2024-03-%02dT10:00:00".format(day)))
        }
        assertEquals("2nd Mar", TimeUtils.getMonthShortNameString("2024-03-02T10:00:00"))
    }

    @Test
    fun serverDatesKeepTheirDayWhateverFollowsTheSeconds() {
        // Trailing milliseconds and a Z still parse, and 23:59:59 on the 21st stays the 21st.
        assertEquals("21st March 2024", TimeUtils.getYearFullNameString("2024-03-21T23:59:59.000Z"))
        assertEquals("21/03/2024", TimeUtils.getDateFormatString("2024-03-21T08:00:00"))
    }

    @Test
    fun unreadableDatesGiveEmptyTextOrNull() {
        assertEquals("", TimeUtils.getYearFullNameString(""))
        assertEquals("", TimeUtils.getMonthFullNameString("21/03/2024"))
        assertEquals("", TimeUtils.getMonthShortNameString("soon", 1))
        // A date with no time part counts as unreadable.
        assertEquals("", TimeUtils.getDateFormatString("2024-03-21"))
        assertNull(TimeUtils.getSimpleDate("not a date"))
    }

    @Test
    fun monthOffsetsClampToTheShorterMonth() {
        // 2024 is a leap year, so 31 January plus one month gives 29 February; 31 March plus one
        // gives 30 April.
        assertEquals("29th February", TimeUtils.getMonthFullNameString("2024-01-31T12:00:00", 1))
        assertEquals("30th Apr", TimeUtils.getMonthShortNameString("2024-03-31T12:00:00", 1))
        assertEquals("31st December", TimeUtils.getMonthFullNameString("2025-01-31T12:00:00", -1))
    }

    @Test
    fun aMonthOffsetAcrossTheNewYearShowsTheNewYear() {
        assertEquals("15th January 2025", TimeUtils.getYearFullNameString("2024-12-15T12:00:00", 1))
        assertEquals("15th December 2023", TimeUtils.getYearFullNameString("2024-01-15T12:00:00", -1))
    }

    @Test
    fun simpleDatesStartAtMidnight() {
        // The offset of 2 moves 21 March to 21 May, and the time is expected to be cleared to
        // midnight.
        val date = TimeUtils.getSimpleDate("2024-03-21T17:45:30", 2)!!
        val calendar = Calendar.getInstance().apply { time = date }
        assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH))
        assertEquals(21, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals(listOf(0, 0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND,
            Calendar.MILLISECOND).map { calendar.get(it) })
    }
}
