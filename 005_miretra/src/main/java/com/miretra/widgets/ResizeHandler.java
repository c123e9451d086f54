/*
 * Lets the user resize a component by dragging near its right edge, bottom edge or bottom-right
 * corner. The handler listens for mouse and motion events on the target. Moving the mouse sets the
 * cursor for the zone under the pointer. Pressing inside a zone makes that zone active, and
 * dragging or releasing then computes a new size and passes it to onResizeRequested. Drags report
 * a size only when growable is set; a release always reports one and ends the resize.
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
 * Helper for resizing an originally immovable component.
 * 
 */
public class ResizeHandler implements MouseListener, MouseMotionListener {

	private static final int ZONE_NONE = 0;

	private static final int ZONE_RIGHT = 1;

	private static final int ZONE_BOTTOM = 2;

	private static final int ZONE_CORNER = 3;

	/**
	 * Indexed by the ZONE_ constants, so the order must stay none, right, bottom, corner.
	 */
	private static final Cursor[] CURSORS = { Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) };

	/**
	 * Register the given component as resizable by the user
	 * 
	 * @param component Component that can be resized
	 * @param margin Pixels to margin to start considering resize
	 */
	public ResizeHandler(Component component, int margin) {
		this.target = component;
		setMargin(margin);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	/**
	 * Only logs here; a subclass can override this to apply the size to the target.
	 */
	protected void onResizeRequested(Dimension newSize) {
		HeadwayLogger.info("Request resize to " + newSize);
	}

	// ============= PROPERTIES ================================

	private final Component target;

	private int margin = 3;

	private boolean growable = false;

	public boolean isGrowable() {
		return growable;
	}

	public void setGrowable(boolean growable) {
		this.growable = growable;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int i) {
		margin = i;
	}

	// ============= MOUSE LISTENER ======================

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public final void mouseMoved(MouseEvent event) {
		ResizeZone resizeZone = new ResizeZone(event);
		target.setCursor(CURSORS[resizeZone.zone()]);
	}

	public final void mousePressed(MouseEvent event) {

		// determine if we have entered the resize zone and which zone
		ResizeZone resizeZone = new ResizeZone(event);
		// A press outside every zone clears the active zone, so the drag and release that follow
		// do nothing.
		activeZone = resizeZone.zone() == ZONE_NONE ? null : resizeZone;
	}

	public void mouseExited(MouseEvent event) {
		// While a resize is in progress, the resize cursor stays even if the pointer leaves the
		// target.
		if (activeZone == null) {
			target.setCursor(CURSORS[ZONE_NONE]);
		}
	}

	public final void mouseDragged(MouseEvent event) {
		handleDrag(event, true);
	}

	public final void mouseReleased(MouseEvent event) {
		handleDrag(event, false);
	}

	private ResizeZone activeZone = null;

	private void handleDrag(MouseEvent event, boolean dragging) {

		// When growable is false, intermediate drags are ignored and only the release resizes.
		if (activeZone != null && (growable || !dragging)) {

			// calculate the new size
			Dimension newSize = new Dimension();

			// For example, with a minimum width of 180 and a release at x=150 in the right zone,
			// the new width is 180.
			newSize.width = activeZone.isInRightZone() ? Math.max(event.getX(), target.getMinimumSize().width) : target.getWidth();

			newSize.height = activeZone.isInBottomZone() ? Math.max(event.getY(), target.getMinimumSize().height) : target.getHeight();

			if (!dragging) {
				activeZone = null;
				target.setCursor(CURSORS[ZONE_NONE]);
			}

			onResizeRequested(newSize);
		}
	}

	// ============= LOCAL ZONE CALCULATION ==============================

	private class ResizeZone {

		ResizeZone(MouseEvent event) {
			// For example, with width 200 and x=198 the distance is 2, which is inside a margin of
			// 3; a pointer past the edge gives a negative distance and still counts.
			distanceFromRight = target.getWidth() - event.getX();

			distanceFromBottom = target.getHeight() - event.getY();
		}

		int zone() {
			return isInRightZone() ? (isInBottomZone() ? ZONE_CORNER : ZONE_RIGHT) : (isInBottomZone() ? ZONE_BOTTOM : ZONE_NONE);
		}

		private boolean isInRightZone() {
			return distanceFromRight < margin;
		}

		private boolean isInBottomZone() {
			return distanceFromBottom < margin;
		}

		final int distanceFromRight;

		final int distanceFromBottom;
	}

}
