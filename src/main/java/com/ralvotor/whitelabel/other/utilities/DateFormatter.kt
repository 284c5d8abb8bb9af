/*
 * Formats epoch milliseconds with a caller-given pattern, using the device's default locale and
 * time zone.
 */
package com.ralvotor.whitelabel.other.utilities

import java.text.SimpleDateFormat
import java.util.Calendar

object DateFormatter {
    fun formatDate(timeInMillis: Long, dateFormat: String): String {
        val sdf = SimpleDateFormat(dateFormat)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return sdf.format(calendar.getTime())
    }
}
