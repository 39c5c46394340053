/*
 * Converts Date values to and from strings with second precision in UTC through one shared
 * formatter. Milliseconds are dropped on encoding, so a round trip truncates the value to the
 * second.
 */
package com.torroren.android.frontend.notifications

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateSerializer : KSerializer<Date> {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        // The trailing 'Z' marks UTC times
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * A primitive string descriptor makes the JSON carry the date as a plain string.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) {
        val string = dateFormat.format(value)
        encoder.encodeString(string)
    }

    override fun deserialize(decoder: Decoder): Date {
        val string = decoder.decodeString()
        // parse throws ParseException when the text does not fit the pattern, for example with
        // fractional seconds or a numeric offset instead of Z.
        return dateFormat.parse(string)!!
    }
}
