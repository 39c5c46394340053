/*
 * A block node that passes itself to a visitor, which must be a RenderVisitor or the cast throws.
 */
package app.document;

import node.BlockNode;

import render.RenderVisitor;
import render.Visitor;

public final class AcceptingNode extends BlockNode {
	@Override
	public void accept(Visitor genericNodeVisitor) {
		((RenderVisitor) genericNodeVisitor).visit(this);
	}
}
