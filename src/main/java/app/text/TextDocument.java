/*
 * Mutable text-layer settings whose hashCode mixes the text, font name and size, justification,
 * tracking, line height and fill color. Stroke settings, box geometry and baseline shift are left
 * out of the hash.
 */
package app.text;

import android.graphics.PointF;

public final class TextDocument {
	public String text;
	public String fontName;
	public float fontSize;
	public int strokeColor;
	public float strokeWidth;
	public int fillColor;
	public boolean strokeOverFill;
	public PointF boxPosition;
	public PointF boxSize;
	public float baselineShift;
	public float lineHeight;
	public TextJustification justification;
	public int tracking;

	public int hashCode() {
		// text, fontName and justification must be non-null, or hashing throws
		// NullPointerException.
		int hashCode = this.text.hashCode() * 31;
		// fontSize is added as a float and the sum is then cast to int, so its fractional part
		// does not reach the hash.
		int result = (int) ((this.fontName.hashCode() + hashCode) * 31 + this.fontSize) * 31;
		result = (this.justification.ordinal() + result) * 31 + this.tracking;
		long lineHeightBits = Float.floatToRawIntBits(this.lineHeight);
		return (result * 31 + (int) (lineHeightBits ^ lineHeightBits >>> 32)) * 31 + this.fillColor;
	}
}
