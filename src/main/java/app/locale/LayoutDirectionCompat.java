/*
 * Returns a locale's layout direction by delegating to Android's TextUtils.
 */
package app.locale;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LayoutDirectionCompat {

	public static int getLayoutDirection(Locale locale) {
		return TextUtils.getLayoutDirectionFromLocale(locale);
	}

}
