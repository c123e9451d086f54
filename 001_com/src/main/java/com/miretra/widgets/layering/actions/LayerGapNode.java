package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

/**
 * Gap between two rows of a grid that acts as a drop target. Either row may be null at the top or
 * bottom of the grid.
 */
public class LayerGapNode extends DiagramItem {

	private LayerContext ctx;
	Row first;
	Row second;

	/**
	 * Once released, paint returns at once.
	 */
	void release() { ctx = null; first = null; second = null; }

	public LayerGapNode(LayerContext ctx, SelectionController selection, Row first, Row second, int depth, PNode toAddTo) {
		this.ctx = ctx;
		this.first = first;
		this.second = second;
		this.depth = depth;

		// Only a gap with at least one neighbouring row is registered with the selection.
		if (first != null || second != null)
			selection.addItem(this);

		// With a null container the gap is not put into the scene graph.
		if (toAddTo != null)
			toAddTo.addChild(this);
	}

	public Object getUserObject() { return this; }
	public Object getLayerObject() { return null; }

	public String toString() { return "Between rows: {" + first + "} and {" + second + "}"; }

	/**
	 * Takes the given bounds at the given width; the rectangle is changed in place.
	 */
	public void layoutGap(Rectangle r, int width) {
		// The gap spans the inner margins on both sides: width 280 with margin 10 gives 300.
		r.width = width + ctx.getInnerMarginX() * 2;
		applyBounds(r);
	}

	public void paint(PPaintContext context) {
		if (ctx == null) return;
		// The gap is filled, inset 2 px on each side, only while it has the focus during a drag.
		if (isFocused() && CellTransferable.isDragging()) {
			Rectangle b = getBounds().getBounds();
			context.getGraphics().setPaint(paintColor);
			// A gap of 300 by 10 is filled 296 by 6, starting 2 px inside.
			context.getGraphics().fillRect(b.x + 2, b.y + 2, b.width - 4, b.height - 4);
		}
	}

	/**
	 * With events suppressed, a gap with no rows takes three outer margins and the gap below the
	 * last row one; otherwise an empty gap takes 1.5 inner margins and any other the inner margin.
	 */
	public int getGapHeight() {
		// The checks run in this order, so the suppressed cases win. With margins of 10: an empty
		// gap is 15 and the others are 10. Suppressed, with outer margin 5: an empty gap is 15 and
		// the gap below the last row is 5.
		if (first == null && second == null && ctx.selection.suppressEvents)
			return ctx.getMarginY() * 3;
		else if (second == null && ctx.selection.suppressEvents)
			return ctx.getMarginY();
		else if (first == null && second == null)
			return (int) (ctx.getInnerMarginY() * 1.5);
		else
			return ctx.getInnerMarginY();
	}

	public int getGapWidth() {
		return ctx.getInnerMarginX();
	}
}
