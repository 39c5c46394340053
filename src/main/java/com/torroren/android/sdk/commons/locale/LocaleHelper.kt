/*
 * Chooses a UI locale and returns a Context whose resources use it. An app-requested locale wins
 * when it is in the fixed supported list; otherwise the system default is used if the app's own
 * supported locales contain it, else the configured default. Country is stripped first, except for
 * simplified and traditional Chinese. Every path calls Locale.setDefault, so later calls see the
 * chosen locale as the system one. From Android N on, a new configuration context is returned;
 * older releases update the given context's resources in place and return it.
 */
package com.torroren.android.sdk.commons.locale

import android.content.Context
import android.os.Build
import com.torroren.android.sdk.integration.AvLocaleConfig
import java.util.Locale

object LocaleHelper {

    private fun Context.setLocaleForContext(
            locale: Locale): Context = updateResources(deleteCountryInfo(locale))

    private fun Context.updateResources(locale: Locale): Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        createConfigurationContext(configuration)
    } else updateResourcesLegacy(locale)

    private fun Context.updateResourcesLegacy(locale: Locale): Context {
        Locale.setDefault(locale)
        val resources = this.resources
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return this
    }

    // Chinese variants keep their country, since it selects the script
    fun deleteCountryInfo(locale: Locale): Locale =
            when (locale) {
                Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE -> locale
                else -> Locale(locale.language)
            }

    fun isLocaleSupported(locale: Locale): Boolean =
            supportedLocales().contains(deleteCountryInfo(locale))

    fun reconfigureContextWithLocale(context: Context, localeConfig: AvLocaleConfig): Context {
        // A locale such as de_AT passes because the support check strips the country; a null or
        // unsupported locale falls through to the system or default choice.
        val localeSetByApp = localeConfig.locale()?.takeIf { isLocaleSupported(it) }

        return when {
            localeSetByApp != null -> context.setLocaleForContext(localeSetByApp)
            else -> {
                val currentSystemLocale = deleteCountryInfo(Locale.getDefault())
                val defaultLocale = deleteCountryInfo(localeConfig.defaultLocale())
                // Matching uses Locale equality on the stripped system locale, so an app list
                // entry that carries a country, other than the Chinese variants, never matches.
                when (currentSystemLocale in localeConfig.appSupportedLocales()) {
                    true -> context.updateResources(currentSystemLocale)
                    false -> context.updateResources(defaultLocale)
                }
            }
        }
    }

    fun supportedLocales(): List<Locale> = listOf(
            Locale("ar"),
            Locale.GERMAN,
            Locale.ENGLISH,
            Locale("es"),
            Locale.FRENCH,
            Locale.ITALIAN,
            Locale.JAPANESE,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE
    )
}
