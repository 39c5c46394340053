package com.torroren.android.sdk.integration

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AvLocaleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun config(locale: Locale?, default: Locale = Locale.ENGLISH) = object : AvLocaleConfig() {
        override fun locale() = locale
        override fun defaultLocale() = default
    }

    @Test
    fun appLocaleIsAppliedWithoutItsCountryUnlessChinese() {
        val german = AvLocale.reconfigureContextWithLocale(context, config(Locale.GERMANY))
        assertEquals(Locale.GERMAN, german.resources.configuration.locales[0])
        val chinese = AvLocale.reconfigureContextWithLocale(context, config(Locale.TRADITIONAL_CHINESE))
        assertEquals(Locale.TRADITIONAL_CHINESE, chinese.resources.configuration.locales[0])
    }

    @Test
    fun unsupportedLocaleFallsBackToTheSystemOrDefaultLocale() {
        assertFalse(AvLocale.isLocaleSupported(Locale("ru")))
        assertTrue(AvLocale.isLocaleSupported(Locale.FRANCE))
        Locale.setDefault(Locale("ru"))
        val context = AvLocale.reconfigureContextWithLocale(context, config(Locale("ru"), Locale.ITALIAN))
        assertEquals(Locale.ITALIAN, context.resources.configuration.locales[0])
    }
}
