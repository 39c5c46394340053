/*
 * The three outcomes a type check can return: allowed, denied, or undecided.
 */
package app.json;

public enum Validity {
	ALLOWED, DENIED, INDETERMINATE;

	private Validity() {
	}
}
