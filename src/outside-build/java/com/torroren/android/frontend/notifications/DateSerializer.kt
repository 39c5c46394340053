package com.torroren.android.frontend.notifications

import R3.Q_2

import d4.b_2

import f4.g_2

import g4.c_2
import g4.d_2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateSerializer : b_2<Date> {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        // The trailing 'Z' marks UTC times
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override val descriptor: g_2 = Q_2.j("Date")

    override fun serialize(encoder: d_2, value: Date) {
        // Output is always UTC with a literal Z, whatever the device time zone.
        val string = dateFormat.format(value)
        encoder.q(string)
    }

    override fun deserialize(decoder: c_2): Date {
        val string = decoder.A()
        // Input whose start doesn't match the pattern throws ParseException; trailing extra text
        // is ignored.
        return dateFormat.parse(string)!!
    }
}
