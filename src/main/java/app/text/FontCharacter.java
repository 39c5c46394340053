/*
 * Describes one font glyph by its shapes, character, size, style and family, with a hash built
 * only from family, character and style.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

public final class FontCharacter {
	public final List shapes;
	public final char character;
	public final double size;
	public final String style;
	public final String fontFamily;

	public FontCharacter(ArrayList list, char character, double size, String style, String fontFamily) {
		this.shapes = list;
		this.character = character;
		this.size = size;
		this.style = style;
		this.fontFamily = fontFamily;
	}

	/**
	 * Example: family "A" (hash 65), character 'b' (98) and style "B" (66) give (65 + 98 * 31) *
	 * 31 + 66 = 3103 * 31 + 66 = 96259.
	 */
	public static int computeHash(String fontFamily, char character, String style) {
		return ((fontFamily.hashCode() + (character * 31)) * 31) + style.hashCode();
	}

	public int hashCode() {
		return computeHash(this.fontFamily, this.character, this.style);
	}
}
