package com.miretra.widgets.layering.actions;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Outline drawn from the focus item to the drag origin while locked.
 */
public class SelectionOutline extends OutlineNode {
	
	final SelectionController owner;
	
	public SelectionOutline(SelectionController controller) {
		// Reads controller.model, so the model must be set before the outline is built.
		super(controller.model);
		this.owner = controller;
	}

	/**
	 * Only paint if focus node is set
	 */
	@Override
	public void paint(PPaintContext paintContext) {
		if (hasSelectionOutline())
			super.paint(paintContext);
	}
	
	/**
	 * 
	 */
	@Override
	protected void applyStyle(Graphics2D g2, boolean primary) {
		g2.setPaint(Color.BLACK);
		// Only the first stroke of each set is used.
		if (!primary)
			g2.setStroke(unselectedStrokes[0]);
		else
			g2.setStroke(defaultStrokes[0]);
	}

	/**
	 * Refreshes only while an outline is shown
	 */
	@Override
	public void refresh() {
		// While no outline is shown only the old area is repainted; paint is gated by the same check.
		if (hasSelectionOutline()) {
			super.refresh();
			invalidateFullBounds();
			invalidateLayout();
			invalidatePaint();
			repaint();
		} else {
			repaint();
		}
	}

	/**
	 * Bounds of the focus item while locked
	 */
	@Override
	protected Rectangle getSourceBounds() {
		// The focus item is cast to CellNode, so while locked it must be a cell node.
		if (owner.locked && owner.focusItem!=null)
			return ((CellNode) owner.focusItem).getBounds().getBounds();
		return null;
	}

	/**
	 * 
	 */
	@Override
	protected Rectangle getTargetBounds() {
		// The end is a 1 by 1 rectangle at the drag origin, which is held in view coordinates.
		if (owner.locked && owner.dragOrigin!=null)
			return new Rectangle((int)owner.dragOrigin.getX(), (int)owner.dragOrigin.getY(), 1, 1);
		else
			return null;
	}

	private boolean hasSelectionOutline() {
		if (owner.locked && owner.focusItem!=null && owner.dragOrigin!=null)
			return true;
		else 
			return false;
	}
}
