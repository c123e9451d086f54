package com.miretra.widgets;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An <code>EdgeResizer</code> implements resize functionality over a
 * {@link Component}.
 * <p>
 * Apply it to a component by calling its constructor, and implement your resize
 * feature in {@link #requestResize(Dimension)}. The resize is requested as the
 * mouse button is released over the element.
 * <p>
 * While {@link #resizable} is <code>true</code>, resize requests are also made
 * as the mouse is dragged.
 */
public class EdgeResizer implements MouseListener, MouseMotionListener {

    private static final int DEFAULT = 0;

    private static final int EAST = 1;

    private static final int SOUTH = 2;

    private static final int SOUTH_EAST = 3;

    /**
     * Indexed by the edge constants DEFAULT 0, EAST 1, SOUTH 2 and SOUTH_EAST 3, so the order must
     * match.
     */
    private static final Cursor[] cursors = { Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) };

    /**
     * The component this listener has been installed on to.
     */
    private final Component target;

    /**
     * Distance from the bottom and right edge of the component that can be
     * grabbed and resized with.
     */
    private int margin = 3;

    /**
     * Whether resize requests are made while the mouse is dragged.
     */
    private boolean resizable = false;

    /**
     * Set as the mouse button is pressed in an area where a resize can be
     * pursued, and used to determine how to respond to a resize request from
     * the user.
     */
    private EdgeHit activeEdge = null;

    /**
     * The margin sets how many pixels in from the right and bottom edges count as a grab area.
     */
    public EdgeResizer(Component comp, int margin) {

        this.target = comp;
        setMargin(margin);

        comp.addMouseListener(this);
        comp.addMouseMotionListener(this);

    }

    /**
     * Called by this handler when the user has requested to resize the target
     * {@link #target} to the specified <code>newSize</code>.
     */
    protected void requestResize(Dimension newSize) {
        // This only prints the request. Override it to apply the new size.
        System.out.println("Request resize to " + newSize);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /****************************************************************************************************************
     * MouseListener and MouseMotionListener methods
     ***************************************************************************************************************/

    /**
     * Sets the cursor to match the edge under the mouse.
     */
    public final void mouseMoved(MouseEvent ev) {
        EdgeHit hit = new EdgeHit(ev);
        target.setCursor(cursors[hit.edge()]);
    }

    public final void mousePressed(MouseEvent ev) {
        EdgeHit hit = new EdgeHit(ev);
        // A press outside the edge band clears activeEdge, so later drags and releases do nothing.
        activeEdge = (hit.edge() == DEFAULT) ? null : hit;
    }

    public void mouseExited(MouseEvent ev) {
        // During an active resize the cursor is kept even when the mouse leaves the component.
        if (activeEdge == null)
            target.setCursor(cursors[DEFAULT]);
    }

    public final void mouseDragged(MouseEvent ev) {
        processResize(ev, true);
    }

    public final void mouseReleased(MouseEvent ev) {
        processResize(ev, false);
    }

    private void processResize(MouseEvent ev, boolean isDragged) {
        // Drags resize only while resizable is true. A release always completes a resize that
        // started on an edge.
        if ((activeEdge != null) && (resizable || !isDragged)) {

            Dimension newSize = new Dimension();
            // Only the grabbed dimension follows the mouse, and it never goes below the minimum
            // size, e.g. releasing at x = 20 with a minimum width of 50 gives 50. The other
            // dimension stays as it is.
            newSize.width = activeEdge.nearRight() ? Math.max(ev.getX(), target.getMinimumSize().width) : target.getWidth();
            newSize.height = activeEdge.nearBottom() ? Math.max(ev.getY(), target.getMinimumSize().height) : target.getHeight();

            // when user stopped resizing, reset component cursor
            if (!isDragged) {
                // The release ends the gesture, so state and cursor are reset before the final
                // request.
                activeEdge = null;
                target.setCursor(cursors[DEFAULT]);
            }

            requestResize(newSize);

        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    private class EdgeHit {

        final int fromRight;

        final int fromBottom;

        EdgeHit(MouseEvent ev) {

            /*
             * Distance of the mouse from the right and bottom edges.
             */
            fromRight = target.getWidth() - ev.getX();
            // Distances go negative when the mouse is past the edge during a drag, and a negative
            // distance still counts as near.
            fromBottom = target.getHeight() - ev.getY();

        }

        /**
         * The edge mouse was closest to.
         */
        int edge() {

            if (nearRight())
                return nearBottom() ? SOUTH_EAST : EAST;

            return nearBottom() ? SOUTH : DEFAULT;

        }

        private boolean nearRight() {
            // The test is strictly below margin. With margin 3 and width 100, x of 98 or 99 counts
            // (distance 2 or 1), but x of 97 does not.
            return fromRight < margin;
        }

        private boolean nearBottom() {
            return fromBottom < margin;
        }

    }

}
