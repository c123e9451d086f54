package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An object that tracks mouse drags on the right and bottom edges of a
 * component, and responds with a "requestResize()" call. Apply to a component
 * by creating an instance.
 */
public class SizeTracker implements MouseListener, MouseMotionListener {

	final Component component;

	/**
	 * Overwritten by the constructor through setMargin.
	 */
	int margin = 3;

	private boolean liveResize = false;

	/** When non-null, this indicates an active dragging operation */
	private EdgeLocator activeEdge = null;

	/**
	 * Indexed by EdgeLocator.getCursorIndex: none, right edge, bottom edge, corner.
	 */
	private static final Cursor[] cursors = { Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) };

	/**
	 * Create an instance for the given component, using the given margin.
	 * 
	 * @param c
	 *            the component to track
	 * @param margin
	 *            the margin to use
	 */
	public SizeTracker(Component c, int margin) {
		this.component = c;
		setMargin(margin);

		// Listeners are attached here, and nothing in this class removes them.
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	/**
	 * Called to resize the component. By default this only logs the request.
	 * Subclasses override this to provide sensible behaviour.
	 * 
	 * @param newSize
	 *            the requested size
	 */
	protected void requestResize(Dimension newSize) {
		HeadwayLogger.info("Request resize to " + newSize);
	}

	/**
	 * When set to true, this makes the tracker report on the new size as it
	 * changes during dragging. When set to false, it only reports the new size
	 * on completion.
	 * 
	 * @param v
	 *            true/false for live resize/resize on completion
	 */
	public void setLiveResize(boolean v) {
		this.liveResize = v;
	}

	/**
	 * Set the margin that is active within the closest edges of the component.
	 * 
	 * @param value
	 *            the margin in pixels
	 */
	public void setMargin(int value) {
		margin = value;
	}

	public final void mouseMoved(MouseEvent e) {
		EdgeLocator el = new EdgeLocator(this, e);
		component.setCursor(cursors[el.getCursorIndex()]);
	}

	/**
	 * A press inside the margin starts a drag; a press anywhere else clears it.
	 */
	public final void mousePressed(MouseEvent e) {
		EdgeLocator el = new EdgeLocator(this, e);
		activeEdge = el.getCursorIndex() == 0 ? null : el;
	}

	/**
	 * During a drag the resize cursor stays even when the mouse leaves.
	 */
	public void mouseExited(MouseEvent e) {
		if (activeEdge == null)
			component.setCursor(cursors[0]);
	}

	public final void mouseDragged(MouseEvent e) {
		updateResize(e, true);
	}

	public final void mouseReleased(MouseEvent e) {
		updateResize(e, false);
	}

	private void updateResize(MouseEvent e, boolean intermediate) {
		// Without live resize, drags are ignored and only the release reports a size.
		if (activeEdge == null || (!liveResize && intermediate))
			return;

		Dimension newSize = new Dimension();

		// Only the dragged axis follows the mouse, never below the minimum size. For example, a
		// minimum width of 50 and a release at x 30 gives width 50.
		newSize.width = activeEdge.isNearRight() ? Math.max(e.getX(),
				component.getMinimumSize().width) : component.getWidth();
		newSize.height = activeEdge.isNearBottom() ? Math.max(e.getY(),
				component.getMinimumSize().height) : component.getHeight();

		// Drag state and cursor are reset before requestResize, so an override sees the drag as
		// finished.
		if (!intermediate) {
			this.activeEdge = null;
			component.setCursor(cursors[0]);
		}

		requestResize(newSize);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

}
