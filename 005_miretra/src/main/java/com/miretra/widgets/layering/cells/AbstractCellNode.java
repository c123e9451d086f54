/*
 * Base for the diagram's cell nodes on a Piccolo canvas. It tracks hover and pressed state, an
 * enabled flag and a nesting depth, and leaves the pick target, model object and reset to
 * subclasses. Nodes are compared with model components through their toString text.
 * setTargetBounds records the requested box and either places the node at once or animates it
 * there.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Component2;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JTable;

public abstract class AbstractCellNode extends PNode {

    /**
     * Takes the look-and-feel selection background from a throwaway JTable, read once when the
     * class loads.
     */
    static final Color SELECTION_COLOR = new JTable().getSelectionBackground();
    static final RenderingHints RENDERING_HINTS = new RenderingHints(new HashMap());

    int depth = 0;

    protected boolean enabled = true;

    private boolean pressed = false;

    private boolean hovered = false;

    public boolean isTransient() {
        return false;
    }

    public boolean isCollapsed() {
        return false;
    }

    public final boolean isHovered() {
        return hovered;
    }

    final void setHover(boolean b) {
        // A real change of hover or pressed state also sets enabled to true through setActive. A
        // repeated call with the same value changes nothing.
        if (hovered != b) {
            hovered = b;
            setActive(true);
        }
    }

    public final boolean isPressed() {
        return pressed;
    }

    public boolean isSelectable() {
        return false;
    }

    final void setPressed(boolean b) {
        if (pressed != b) {
            pressed = b;
            setActive(true);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean b) {
        this.enabled = b;
    }

    // drops the references held by the node
    abstract void reset();

    public abstract Object getPickTarget();

    public abstract Object getModelObject();

    public boolean matches(Component2 component) {
        // Matching is by text: a node matches any component whose toString equals this node's,
        // which by default is the model object's text or "(empty)".
        if (this.toString().equals(component.toString())) {
            return true;

        }
        return false;
    }

    @Override
    public String toString() {
        return getModelObject() != null ? getModelObject().toString() : "(empty)";
    }

    public PBounds bounds = null;

    public void setTargetBounds(Rectangle slot) {

        // bounds holds the destination box, which differs from the node's actual bounds while an
        // animation is running.
        bounds = new PBounds(slot);

        // A node of zero width and height counts as not yet laid out. Every later call animates
        // over DiagramCanvas.defaultDuration.
        if (getWidth() == 0.0D && getHeight() == 0.0D) {
            // not laid out yet: place directly
            setBounds(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight());
        } else {
            // animate from current bounds to slot bounds
            animateToBounds(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight(),
                    DiagramCanvas.defaultDuration);
        }

    }

}
