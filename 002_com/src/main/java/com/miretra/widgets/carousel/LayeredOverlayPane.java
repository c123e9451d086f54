package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * A layered pane holding a base component that fills the pane and up to four
 * overlay components, each placed in one corner at its preferred size.
 */
public class LayeredOverlayPane extends JLayeredPane implements LayoutManager {
    /**
     * Slot 0 holds the base and slots 1 to 4 the corners; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final Component[] layers = new Component[5];

    public LayeredOverlayPane() {
        // The pane is its own layout manager, so corner placement happens in layoutContainer.
        setLayout(this);
        setOpaque(true);
    }

    /**
     * Sets the 'main' component for this LayeredOverlayPane. This component can
     * be switched in and out as required. Setting this component to null will
     * remove the existing base component.
     * 
     * @param base
     *            The component to make the base of this LayeredPane
     */
    public void setBaseComponent(Component base) {
        putComponent(base, 0);
    }

    /**
     * Sets the component for the given slot: 0 is the base, 1 top-left, 2
     * top-right, 3 bottom-left and 4 bottom-right. Setting a slot to null will
     * remove its existing component.
     * 
     * @param c
     *            The component to place in the slot.
     * @param layer
     *            The slot index.
     */
    public void setLayerComponent(Component c, int layer) {
        putComponent(c, layer);
    }

    private void putComponent(Component c, int layer) {
        // The old occupant is taken out through super.remove, because this class's remove throws.
        if (layers[layer] != null) {
            super.remove(layers[layer]);
            layers[layer] = null;
        }

        if (c != null) {
            layers[layer] = c;
            // The base sits on layer 0 and every overlay on layer 1, so overlays paint above the
            // base.
            int level = layer == 0 ? 0 : 1;
            super.add(c, new Integer(level));

            // Each component is forced opaque, so an overlay hides the base across its whole
            // bounds.
            if (c instanceof JComponent) {
                ((JComponent) c).setOpaque(true);
            }
        }
    }

    /**
     * Only add(Component) and remove(Component) are blocked, which keeps the layers array in step
     * with the children; putComponent uses the add(Component, Object) form.
     */
    @Override
    public Component add(Component comp) {
        // Disallow generic adding of components.
        throw new UnsupportedOperationException("Use setBaseComponent() or setOverlayComponent() instead!");
    }

    @Override
    public void remove(Component comp) {
        // Disallow generic add / removal of components.
        throw new UnsupportedOperationException("Use setBaseComponent(null) or setOverlayComponent(null) instead!");
    }

    /**
     * Fixed at 400 by 400 whatever the children are.
     */
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(400, 400);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(400, 400);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        // The tree lock is held so children are not added or removed during placement.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();

            int insetWidth = parent.getWidth() - (insets.left + insets.right);
            int insetHeight = parent.getHeight() - (insets.top + insets.bottom);

            // enforce a minimum size for the laid-out area
            insetWidth = Math.max(insetWidth, 200);
            // Below 200 pixels the area is still treated as 200, so right and bottom overlays can
            // land outside the pane. For example, at a width of 150 an overlay 50 wide is placed
            // at x 150.
            insetHeight = Math.max(insetHeight, 200);

            if (layers[0] != null) {
                layers[0].setBounds(insets.left, insets.top, insetWidth, insetHeight);
            }

            if (layers[1] != null) {
                Dimension layerSize = layers[1].getPreferredSize();
                // Overlays keep their preferred size and are not clipped, so two overlays can
                // overlap in a small pane.
                layers[1].setBounds(insets.left, insets.top, layerSize.width, layerSize.height);
            }

            if (layers[2] != null) {
                Dimension layerSize = layers[2].getPreferredSize();
                // Right-aligned: x = left + width - overlay width. For example, 400 - 80 = 320 for
                // an 80-pixel overlay with no insets.
                layers[2].setBounds(insets.left + insetWidth - layerSize.width, insets.top, layerSize.width,
                        layerSize.height);
            }

            if (layers[3] != null) {
                Dimension layerSize = layers[3].getPreferredSize();
                layers[3].setBounds(insets.left, insets.top + insetHeight - layerSize.height, layerSize.width,
                        layerSize.height);
            }

            if (layers[4] != null) {
                Dimension layerSize = layers[4].getPreferredSize();
                layers[4].setBounds(insets.left + insetWidth - layerSize.width, insets.top + insetHeight
                        - layerSize.height, layerSize.width, layerSize.height);
            }

        }
    }

}
