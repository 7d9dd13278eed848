/*
 * Converts dates to and from their stored text.
 */
package io.privonor.sdk.internal

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val PATTERN = "yyyy-MM-dd"

    /**
     * Null for unparseable text like "not-a-date"; each call builds its own formatter, as
     * SimpleDateFormat isn't thread-safe.
     */
    fun parseDate(value: String): Date? = try {
        SimpleDateFormat(PATTERN, Locale.US).parse(value)
    } catch (e: ParseException) {
        null
    }

    fun formatDate(date: Date): String = SimpleDateFormat(PATTERN, Locale.US).format(date)
}
