/*
 * An element node that carries an alignment and a wrapped flag.
 */
package app.document;

import node.ElementNode;

public final class AlignedElement extends ElementNode {

	public Alignment alignment;

	public boolean wrapped;

}
