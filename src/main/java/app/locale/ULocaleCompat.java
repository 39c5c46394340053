/*
 * Wraps ICU ULocale calls that convert a Locale, add likely subtags and read the script. The last
 * two cast their Object argument, so anything other than a ULocale throws ClassCastException.
 */
package app.locale;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleCompat {

	public static ULocale toULocale(Locale locale) {
		return ULocale.forLocale(locale);
	}

	public static ULocale addLikelySubtags(Object maximized) {
		return ULocale.addLikelySubtags((ULocale) maximized);
	}

	public static String getScript2(Object script) {
		return ((ULocale) script).getScript();
	}
}
