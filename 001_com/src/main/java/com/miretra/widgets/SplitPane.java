/*
 * A JSplitPane that keeps a proportional divider location set while it is not showing, and on the
 * next paint queues a DividerLocationThread on the event thread to apply it again once the pane
 * has a real size. Both constructors give a 3-pixel divider, plus a bar-style client property on
 * macOS.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class SplitPane extends JSplitPane {
    private DividerLocationThread locationUpdater = null;
    private boolean locationUpdatePending = false;

    public void setDividerLocation(double proportionalLocation) {
        super.setDividerLocation(proportionalLocation);

        // A pane not yet showing has no size to take the proportion of: it is kept and reapplied
        // after the next paint.
        if (!isShowing()) {
            this.locationUpdatePending = true;
            this.locationUpdater = new DividerLocationThread(this,
                    proportionalLocation);
        }
    }

    public void paint(Graphics g) {
        try {
            super.paint(g);
            // The flag is cleared before queuing so that later paints do not queue the same update
            // again; a second call made while hidden replaces the stored updater.
            if (locationUpdatePending) {
                locationUpdatePending = false;
                SwingUtilities.invokeLater(this.locationUpdater);
            }
        } catch (Exception ex) {
            HeadwayLogger.warning(
                    "In MyJSplitPane, catching for now: " + ex.getMessage());
        }
    }

    public SplitPane() {
        super();
        // A resize weight of 0 gives all extra space to the right or bottom component, while the
        // orientation constructor uses 0.5 to split it evenly.
        this.setResizeWeight(0.);
        this.configureAppearance();
        this.setBorder(BorderFactory.createEmptyBorder());
    }

    public SplitPane(int orientation) {
        super(orientation);
        setResizeWeight(0.5);
        this.configureAppearance();
    }

    private void configureAppearance() {
        if (HostUtils.getInstance().isMACosx()) {
            this.putClientProperty("Quaqua.SplitPane.style", "bar");
        }
        setDividerSize(3);
    }
}
