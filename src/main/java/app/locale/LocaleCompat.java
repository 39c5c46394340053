/*
 * Returns a locale's script code through Locale.getScript.
 */
package app.locale;

import java.util.Locale;

public abstract class LocaleCompat {
	public static String getScript(Locale locale) {
		return locale.getScript();
	}
}
