// Stand-in for the vendor SDK's date-time types (core.datetime): the SDK can't be had; these parse and
// format the ISO 8601 strings the app stores ("+0900" or "+09:00" offsets).
package com.seldedex.ma2.core.datetime

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class NautilusZonedDateTime(val dateTimeString: String) : Comparable<NautilusZonedDateTime> {

    fun toInstant(): Instant = ZonedDateTime.parse(dateTimeString, PARSER).toInstant()

    override fun compareTo(other: NautilusZonedDateTime) = toInstant().compareTo(other.toInstant())

    override fun toString() = dateTimeString

    companion object {
        private val PARSER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]", Locale.US)

        /** The device clock, formatted with a "+09:00" style offset. */
        fun now() = NautilusZonedDateTime(
            ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US))
        )
    }
}

object DatetimeUtil {
    /** Re-formats [dateString]; throws ParseException when it doesn't match [fromFormat]. */
    fun changeFormat(dateString: String, fromFormat: String, toFormat: String): String {
        val date = SimpleDateFormat(fromFormat, Locale.US).parse(dateString)!!
        return SimpleDateFormat(toFormat, Locale.US).format(date)
    }
}
