package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringElement;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * All nodes in a layered canvas extend this class, which provides some
 * additional state, and the ability to animate to a specified location.
 */

public abstract class LayeredNode extends PNode {

    /**
     * This is read once, when the class loads, from a fresh table's selection background.
     */
    static final Color selectionColor = (new JTable()).getSelectionBackground();
    static final RenderingHints renderingHints = new RenderingHints(new HashMap());

    int depth = 0;
    protected boolean visible = true;
    private boolean highlighted = false;
    private boolean hovered = false;
    public PBounds targetBounds = null;

    abstract void clearRefs();

    /**
     * @return what this node represents externally
     */
    public abstract Object asNode();

    /**
     * @return what this node represents in terms of the model
     */
    public abstract Object asElement();

    /**
     * @return true if this can be expanded
     */
    public boolean isExpandable() {
        return false;
    }

    /**
     * @return true if this node represents an element which must remain
     *         displayed
     */
    public boolean isPinned() {
        return false;
    }

    public final boolean isHovered() {
        return hovered;
    }

    /**
     * Both hover and highlight changes mark the node shown, even when the flag is being cleared.
     * Setting the same value again does nothing.
     */
    final void setHovered(boolean hovered) {
        if (this.hovered != hovered) {
            this.hovered = hovered;
            this.setShown(true);
        }
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Returns true if this node is a currently selected element node
     */
    public boolean isSelectedNode() {
        return false;
    }

    /**
     * This follows the same rule as hover: only a real change writes the flag and marks the node
     * shown.
     */
    final void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            this.setShown(true);
        }
    }

    /**
     * Returns true if this node is eligible for display.  LayeredNodes that 
     * represent containers of other nodes (eg GroupNodes) should store 
     * visibility in this field so its children can see it.
     */
    public final boolean isVisible() {
        return visible;
    }


    /**
     * This writes the field read by isVisible; it does not change Piccolo's own visibility.
     */
    public void setShown(boolean visible) {
        this.visible = visible;
    }

    /**
     * Two objects match only when their toString texts are equal. A null element throws.
     */
    public boolean matches(LayeringElement e) {
        if (toString().equals(e.toString()))
            return true;
        return false;
    }

    /**
     * Records the specified rectangle as the target bounds. A node without a
     * size yet is moved there directly, otherwise it animates there.
     */
    public void animateTo(Rectangle bounds) {
        targetBounds = new PBounds(bounds);
        // Only a node with both width and height at zero jumps directly. A node with any size
        // animates over the idle delay, and targetBounds holds the destination in both cases.
        if (getWidth() == 0.0 && getHeight() == 0.0)
            this.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        else {
            animateToBounds(bounds.getX(), bounds.getY(), bounds.getWidth(),
                    bounds.getHeight(), LayeringCanvas.idleDelay);
        }

    }

}
