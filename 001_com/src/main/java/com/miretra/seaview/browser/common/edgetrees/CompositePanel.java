package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.SplitPane;
import com.miretra.widgets.carousel.SingleComponentPanel;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Encapsulates a combined representation of an {@link ElementTreesPanel} and a {@link RelationTablePanel}
 */

public class CompositePanel implements ChangeListener {

    /**
     * Holds exactly one entry of components at a time, picked by mode.
     */
    private final SingleComponentPanel container;
    private final ElementTreesPanel treesPanel;
    private final RelationTablePanel tablePanel;

    /**
     * Provides simple layout for the panel's children. The layouts must be instantiated before they can be installed.
     */
    final JComponent[] components = new JComponent[3];

    /**
     * The currently selected mode.
     *
     * @see #setMode(int)
     */
    int mode = -1;

    /**
     * Constructor
     *
     * @param controller the controller
     */
    public CompositePanel(BrowserController controller) {
        // Defaults to mode 0, trees only.
        this(controller, 0);
    }

    /**
     * Constructor
     *
     * @param controller the controller
     * @param mode       0=trees only, 1=table only, 2=trees and table
     */
    public CompositePanel(BrowserController controller, int mode) {

        // set up the child panels

        treesPanel = new ElementTreesPanel(controller);
        tablePanel = new RelationTablePanel(controller);

        // set up the components that will be sequentially installed to represent the views

        components[0] = treesPanel.getContainer();
        components[1] = tablePanel.getComponent();
        // Left null here; setMode builds the split pane the first time mode 2 is chosen and caches
        // it in this slot.
        components[2] = null;

        // set up the container that shows one of the layout components at a time

        container = new SingleComponentPanel();

        // respond to events originating from the panel content
        treesPanel.addChangeListener(this);

        // update the display

        setMode(mode);

        // handle resize events

        container.addComponentListener(new ResizeHandler(this));
    }

    /**
     * @return the component encapsulating the combined panel implementation
     */
    public JComponent getComponent() {
        return container;
    }

    public ElementTreesPanel getTreesPanel() {
        return treesPanel;
    }

    public RelationTablePanel getTablePanel() {
        return tablePanel;
    }

    /**
     * Both children get the same relation. In mode 2, stateChanged later replaces the table's
     * relation with the trees' current view.
     */
    public void setHiView(Relationship k) {
        treesPanel.setHiView(k);
        tablePanel.setHiView(k);
    }

    /**
     * Add a mouse click listener to this panel's child components.
     *
     * @param l the mouse listener
     */
    public void addMouseListener(MouseListener l) {
        treesPanel.addMouseListener2(l);
        tablePanel.addMouseListener(l);
    }


    /**
     * @param mode 0=trees only, 1=table only, 2=trees and table
     */
    public void setMode(int mode) {
        // mode starts at -1, so the first call always installs content, including for mode 0.
        // Repeating the current mode does nothing.
        if (this.mode != mode) {
            this.mode = mode;

            // convoluted - ensures delayed instantiation of the salient layout components

            if (mode == 2) { // trees and table
                // The pane is built once and reused. The children are set on every entry to mode 2
                // because a Swing component has only one parent. Modes 0 and 1 take the tree
                // container or table scroll pane out of the split when they install it alone.
                JSplitPane split = (JSplitPane) components[2];

                if (split == null) {
                    split = new SplitPane(JSplitPane.VERTICAL_SPLIT);
                    // The top (trees) gets 40% of any extra height.
                    split.setResizeWeight(0.4);
                    split.setDividerLocation(0.6);
                    components[2] = split;
                }

                split.setTopComponent(treesPanel.getContainer());
                split.setBottomComponent(tablePanel.getComponent());
            }

            // mode must be 0, 1 or 2 to index components.
            container.setContent(components[this.mode]);

        }
    }

    /**
     * @param event trees panel's "change view" event. The event originates with the trees panel, and is only acted upon when in
     *              mode 2 (trees and table). This handler has the effect of ensuring that any changes to the trees panel content are
     *              immediately reflected in the table panel's content.
     * @see ElementTreesPanel
     * @see RelationTablePanel
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        // Only mode 2 keeps the table in step with the trees. In modes 0 and 1 the table keeps
        // whatever setHiView gave it.
        if (this.mode == 2) {
            tablePanel.setHiView(treesPanel.getCurrentView());
        }
    }

}
