/*
 * Three horizontal alignments, stored in the alignment field of AlignedElement.
 */
package app.document;

public enum Alignment {

	LEFT, CENTER, RIGHT,

}
