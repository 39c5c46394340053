/*
 * Forwards each locale call unchanged to LocaleHelper and returns its result, so the integration
 * package exposes locale handling without naming LocaleHelper.
 */
package com.torroren.android.sdk.integration

import android.content.Context
import com.torroren.android.sdk.commons.locale.LocaleHelper
import java.util.Locale

object AvLocale {
    fun reconfigureContextWithLocale(context: Context, localeConfig: AvLocaleConfig) =
        LocaleHelper.reconfigureContextWithLocale(context, localeConfig)
    fun supportedLocales() = LocaleHelper.supportedLocales()
    fun isLocaleSupported(locale: Locale) = LocaleHelper.isLocaleSupported(locale)
}
