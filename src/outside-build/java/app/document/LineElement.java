/*
 * An element node subclass with no fields or methods of its own.
 */
package app.document;

import node.ElementNode;

public final class LineElement extends ElementNode {}
