/*
 * Checks the device's system locales for a language or country code, with a shortcut for Chinese
 * language or China country.
 */
package com.torroren.android.frontend.utils

import android.content.res.Resources
import android.os.Build

object Locale {
  fun isLanguageOrCountryPreferred(lang: String, country: String): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      (0 until Resources.getSystem().configuration.locales.size()).any {
        // A match on either part is enough, so both en-CN and zh-TW count for ("zh", "CN").
        Resources.getSystem().configuration.locales[it].language == lang ||
            Resources.getSystem().configuration.locales[it].country == country
      }
    } else {
      // Below API 24 only the single primary locale is examined.
      Resources.getSystem().configuration.locale.language == lang ||
          Resources.getSystem().configuration.locale.country == country
    }
  }

  fun preferredContainsChinese(): Boolean {
    return isLanguageOrCountryPreferred("zh", "CN")
  }
}
