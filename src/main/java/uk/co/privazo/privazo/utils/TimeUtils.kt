package uk.co.privazo.privazo.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time helper.
 */
object TimeUtils {

    /**
     * Convert seconds to a duration format
     *
     * @param seconds seconds
     * @return Formatted time string
     */
    // Set format to video duration tile
    fun getTileDurationFromSeconds(seconds: Long): String {
        // For example, 3725 seconds gives hours 1, minute 62 - 60 = 2 and second 3725 - 62 * 60 =
        // 5, which formats as "01:02:05".
        val hours = TimeUnit.SECONDS.toHours(seconds)
        val minute = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.HOURS.toMinutes(hours)
        // Subtracting the whole minutes leaves seconds modulo 60.
        val second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.SECONDS.toMinutes(seconds) * 60

        var timeFormat = ""
        // Zero hours drops the hour part and its colon, so 125 seconds gives "02:05". Minutes and
        // seconds are padded to two digits.
        timeFormat += if (hours == 0L) "" else if (hours < 10) "0$hours" else hours
        timeFormat += if (hours > 0) ":" else ""
        timeFormat += if (minute < 10) "0$minute" else minute
        timeFormat += ":"
        timeFormat += if (second < 10) "0$second" else second

        return timeFormat
    }

    /**
     * Get date format in String value
     * @param isoText ISO date string
     * @param pattern Output date pattern
     */
    fun getDateFormatString(
        isoText: String,
        pattern: String = "dd/MM/yyyy"
    ): String {
        // An unparsable string makes getFullDate return null. Formatting that null throws, and the
        // catch returns "".
        return try {
            val day = getFullDate(isoText)
            SimpleDateFormat(pattern, Locale.US).format(day)
        } catch (ex: Exception) {
            ""
        }
    }

    // Month full name format
    /**
     * @param isoText ISO date string
     */
    fun getMonthFullNameString(isoText: String): String {
        return try {
            // Convert Date model to Date from String
            val day = getFullDate(isoText)
            // Locale.US keeps English month names whatever the device locale is.
            val monthSimpleDateFormat = SimpleDateFormat("MMMM", Locale.US)
            val monthString = monthSimpleDateFormat.format(day)
            // Set Date
            val c = Calendar.getInstance()
            c.time = day
            val dayOfMonth: Int = c.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: Exception) {
            ""
        }
    }

    // Month short name format
    /**
     * @param isoText ISO date string
     */
    fun getMonthShortNameString(isoText: String): String {
        return try {
            // Convert Date model to Date from String
            val day = getFullDate(isoText)
            val monthSimpleDateFormat = SimpleDateFormat("MMM", Locale.US)
            val monthString = monthSimpleDateFormat.format(day)
            // Set Date
            val c = Calendar.getInstance()
            c.time = day
            val dayOfMonth: Int = c.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: Exception) {
            ""
        }
    }

    // Month full name format
    /**
     * @param isoText ISO date string
     * @param add Number of months to add to the date
     */
    fun getMonthFullNameString(isoText: String, add: Int): String {
        return try {
            // Shifts the date by add months and resets it to midnight before formatting. Calendar
            // clamps the day, so the 31st plus one month in a 30-day month gives the 30th.
            val day = getSimpleDate(isoText, add)
            val monthSimpleDateFormat = SimpleDateFormat("MMMM", Locale.US)
            val monthString = monthSimpleDateFormat.format(day)
            // Set Date
            val calendar = Calendar.getInstance()
            calendar.time = day
            val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    // Month short name format
    /**
     * @param isoText ISO date string
     * @param add Number of months to add to the date
     */
    fun getMonthShortNameString(isoText: String, add: Int): String {
        return try {
            val day = getSimpleDate(isoText, add)
            val monthSimpleDateFormat = SimpleDateFormat("MMM", Locale.US)
            val monthString = monthSimpleDateFormat.format(day)
            // Set Date
            val calendar = Calendar.getInstance()
            calendar.time = day
            val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    // Month full name format
    /**
     * @param date date
     * @param add Number of months to add to the date
     */
    fun getMonthFullNameString(date: Date, add: Int): String {
        return try {
            val day = getSimpleDate(date, add)
            val monthSimpleDateFormat = SimpleDateFormat("MMMM", Locale.US)
            val monthString = monthSimpleDateFormat.format(day)
            // Set Date
            val calendar = Calendar.getInstance()
            calendar.time = day
            val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    // Full month name format followed by the year
    /**
     * @param date date
     * @param add Number of months to add to the date
     */
    fun getYearFullNameString(date: Date, add: Int): String {
        return try {
            val calendar = Calendar.getInstance()
            calendar.time = getSimpleDate(date, add)
            val year = calendar.get(Calendar.YEAR)
            // Return date
            "${getMonthFullNameString(date, add)} $year"
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    // Full month name format followed by the year
    /**
     * @param date ISO date string
     * @param add Number of months to add to the date
     */
    fun getYearFullNameString(date: String, add: Int = 0): String {
        // Returns "" when the string does not parse.
        getFullDate(date)?.let {
            return getYearFullNameString(it, add)
        }
        return ""
    }

    // Month full name format
    /**
     * @param date date
     */
    fun getMonthFullNameString(date: Date?): String {
        return try {
            val monthSimpleDateFormat = SimpleDateFormat("MMMM", Locale.US)
            // A null date throws here, and the catch turns it into "".
            val monthString = monthSimpleDateFormat.format(date)
            // Set Date
            val calendar = Calendar.getInstance()
            calendar.time = date
            val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // Return date
            String.format(Locale.US, "%s%s %s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth), monthString)
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    // Get day suffix
    /**
     * @param n Day
     * @return Day string.
     */
    private fun getDayOfMonthSuffix(n: Int): String {
        // 11, 12 and 13 take "th" even though they end in 1 to 3. Other days use the last digit,
        // so 21 gives "st" and 22 gives "nd".
        return when (n) {
            in 11..13 -> {
                "th"
            }
            else -> {
                when (n % 10) {
                    1 -> "st"
                    2 -> "nd"
                    3 -> "rd"
                    else -> "th"
                }
            }
        }
    }

    /**
     * Get full date
     *
     * @param stringDate date
     * @return Date
     */
    private fun getFullDate(stringDate: String): Date? {
        return try {
            // No zone is given, so the text is read in the device's default time zone.
            // parse(String) reads from the start and may leave trailing text such as fractional
            // seconds unread. A new formatter per call means no SimpleDateFormat instance is
            // shared between calls.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            dateFormat.parse(stringDate)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get simple date from full date
     *
     * @param isoText ISO date string
     * @return Date
     */
    fun getSimpleDate(isoText: String): Date? {
        return try {
            // A failed parse passes null through, and null comes back.
            getSimpleDate(getFullDate(isoText))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get simple date from full date
     *
     * @param isoText ISO date string
     * @param add Number of months to add to the date
     * @return Date
     */
    fun getSimpleDate(isoText: String, add: Int): Date? {
        return try {
            val date = getFullDate(isoText)
            val c = Calendar.getInstance()
            c.time = date
            // The month is added before the time is reset, with the day clamped to the target
            // month's length.
            c.add(Calendar.MONTH, add)
            getSimpleDate(c.time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get simple date from full date
     *
     * @param date Date
     * @param add Number of months to add to the date
     * @return Date
     */
    fun getSimpleDate(date: Date, add: Int): Date? {
        return try {
            val c = Calendar.getInstance()
            c.time = date
            c.add(Calendar.MONTH, add)
            getSimpleDate(c.time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get simple date from full date
     *
     * @param date date
     * @return Date
     */
    fun getSimpleDate(date: Date?): Date? {
        if (date == null) {
            return null
        }
        // Resets the time to midnight in the device's default time zone.
        val c = Calendar.getInstance()
        c.time = date
        // Set time values to 0
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        return c.time
    }
}
