/*
 * Lets the user drag a component's right edge, bottom edge or bottom-right corner to request a new
 * size. Every mouse move builds an EdgeHit to choose the cursor. A press on an edge stores the
 * hit; drags report sizes while resizable is set, and the release reports the final size and
 * clears the hit. The component is never resized here: the computed size goes to onResize, which
 * by default only logs it.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Makes a component resizable from its right and bottom edges. Override onResize to handle resizes.
 * One of these objects should be constructed for each component which will be resized.
 */
public class ResizeListener implements MouseListener, MouseMotionListener {
	/**
	 * Indexed by EdgeHit.getDirection(): 0 default, 1 east, 2 south, 3 south-east.
	 */
	private static final Cursor[] cursors = new Cursor[] { Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) };
	final Component component;

	int margin = 3;// width of the edge region which allows resizing

	/**
	 * While false, drags report nothing and only the release reports a size.
	 */
	private boolean resizable = false;

	private EdgeHit activeHit = null;

	public ResizeListener(Component component, int margin) {
		this.component = component;
		setMargin(margin);

		// add listeners once all is in place
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	protected void onResize(Dimension newSize) {
		HeadwayLogger.info("Request resize to " + newSize);
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public final void mouseMoved(MouseEvent e) {
		EdgeHit hit = new EdgeHit(this, e);
		component.setCursor(cursors[hit.getDirection()]);
	}

	public final void mousePressed(MouseEvent e) {
		EdgeHit hit = new EdgeHit(this, e);
		// Only a press inside the margin starts a resize; any other press clears an earlier hit.
		activeHit = (hit.getDirection() == 0 ? null : hit);
	}

	public void mouseExited(MouseEvent e) {
		// Leaving the component mid-resize keeps the resize cursor.
		if (activeHit == null)
			component.setCursor(cursors[0]);
	}

	public final void mouseDragged(MouseEvent e) {
		resize(e, true);
	}

	public final void mouseReleased(MouseEvent e) {
		resize(e, false);
	}

	private void resize(MouseEvent e, boolean isProgressEvent) {
		// Drag events count only while resizable is set; a release always counts once a press has
		// started a resize.
		if (activeHit != null && (resizable || !isProgressEvent)) {
			Dimension n = new Dimension();
			// Only the dragged edges change, each clamped to the minimum size. For example, a
			// right-edge drag to x 40 with minimum width 60 gives width 60 and leaves the height
			// unchanged.
			n.width = (activeHit.isNearRight()) ? Math.max(e.getX(), component.getMinimumSize().width) : component.getWidth();

			n.height = (activeHit.isNearBottom()) ? Math.max(e.getY(), component.getMinimumSize().height) : component.getHeight();

			// A release clears the hit and resets the cursor before onResize runs.
			if (!isProgressEvent) {
				activeHit = null;
				component.setCursor(cursors[0]);
			}

			onResize(n);
		}
	}

	/* --- not handled --- */

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}
}
