/*
 * Holds the left-to-right layout direction constant, whose value is 0.
 */
package app.locale;

import java.util.Locale;

public abstract class LayoutDirections {

	public static final int LAYOUT_DIRECTION_LTR = 0;

	static {
		new Locale("", "");
	}

}
