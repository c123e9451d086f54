package com.miretra.widgets;

import com.miretra.util.look;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Split pane that can re-apply a divider location after the next paint, once real sizes are known.
 */
public class DeferredSplitPane extends JSplitPane {

    private DividerLocationUpdater pendingUpdater = null;

    private boolean locationPending = false;

    /**
     * Redirect the call to a thread to be executed once the next painting has
     * been performed.
     * 
     * @see javax.swing.JSplitPane#setDividerLocation(double)
     */
    public void setDividerLocation(double location) {
        super.setDividerLocation(location);

        // after the super has been called, we need to go back and clean
        // up by setting the location properly once the component has been
        // drawn and resized
        locationPending = true;
        // A newer call replaces an updater not yet queued.
        pendingUpdater = new DividerLocationUpdater(location);
    }

    /**
     * Reset the location of the divider once the components have been painted
     * 
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (locationPending) {
            locationPending = false;
            // Clears the flag first so the updater is queued once. invokeLater calls run() on the
            // EDT; the Thread is never started.
            SwingUtilities.invokeLater(pendingUpdater);
        }
    }

    // ///////////////////////////////////////////////////////
    // constructors
    // ///////////////////////////////////////////////////////

    public DeferredSplitPane() {
        super();

        // Extra space on resize is shared equally between both sides.
        setResizeWeight(0.5);
        configureSplitPane();
    }

    public DeferredSplitPane(int splitDirn) {
        super(splitDirn);

        setResizeWeight(0.5);
        configureSplitPane();
    }

    public DeferredSplitPane(int splitDirn, boolean redrawContin) {
        super(splitDirn, redrawContin);

        setResizeWeight(0.5);
        configureSplitPane();
    }

    public DeferredSplitPane(int splitDirn, Component top, Component bottom) {
        super(splitDirn, top, bottom);

        setResizeWeight(0.5);
        configureSplitPane();
    }

    public DeferredSplitPane(int splitDirn, boolean redrawContin, Component top,
            Component bottom) {
        super(splitDirn, redrawContin, top, bottom);

        setResizeWeight(0.5);
        configureSplitPane();
    }

    private void configureSplitPane() {
    	if (look.getInstance().isQuaquaActive()) {
    		this.putClientProperty("Quaqua.SplitPane.style", "bar");
    	}
        // 3-pixel divider. The Quaqua "bar" style is applied only when that look is active.
        this.setDividerSize(3);
    }

    private class DividerLocationUpdater extends Thread {

        private final double location;

        DividerLocationUpdater(double location) {
            super();
            this.location = location;
            setPriority(NORM_PRIORITY);
        }

        public void run() {
            // Calls the JSplitPane setDividerLocation, so no further updater is made.
            DeferredSplitPane.super.setDividerLocation(location);
            DeferredSplitPane.this.revalidate();
            DeferredSplitPane.this.repaint();
        }

    } // end inner class
}
