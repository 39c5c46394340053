/*
 * Three justifications. TextDocument hashes the ordinal, so reordering the constants changes hash
 * values.
 */
package app.text;

public enum TextJustification {
	LEFT_ALIGN,
	RIGHT_ALIGN,
	CENTER;
}
