/*
 * A panel that wraps a content panel with an ArrowButton on one edge and collapses or restores its
 * side of a JSplitPane. setActive(false) runs dispose, which hides the content, shrinks the
 * divider to nothing and parks it 14 pixels from the panel's edge. setActive(true) runs clear,
 * which shows the content and resets the split pane. Each change fires HIDDEN_PROPERTY through
 * getChangeSupport, and the hidden flag read by isActive records the result. actionPerformed steps
 * the divider for a timed slide, and EdgeListener restores or collapses the panel as the pointer
 * enters or leaves it.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;

import com.miretra.seaview.browser.BrowserController;

public class CollapsiblePanel extends JPanel implements ActionListener, StatsTableView {
    private JSplitPane splitPane;
    /**
     * expanded holds the last value passed to setActive, while hidden is set by clear and dispose
     * themselves, so the two can differ when EdgeListener calls those directly.
     */
    private boolean expanded;
    private final Side side;
    private Timer hideTimer;
    private Timer showTimer;
    private boolean animating;
    private boolean busy;
    private final JPanel contentPanel;
    private EdgeListener edgeListener;
    /**
     * Fired with old and new values false and true by dispose and true and false by clear; the
     * values always differ, so each call produces a change event.
     */
    public static final String HIDDEN_PROPERTY = "PANEL_IS_HIDDEN";
    private final PropertyChangeSupport changeSupport;
    private int dividerPos;
    private final double dividerRatio;
    private int collapseOffset;
    private boolean hidden;

    public enum Side {
        LEFT,
        RIGHT
    }

    public CollapsiblePanel(JSplitPane jSplitPane, Side side, JPanel jPanel, BrowserController projectBrowser) {
        super(new BorderLayout());
        this.expanded = true;
        this.hideTimer = null;
        this.showTimer = null;
        this.animating = false;
        this.busy = false;
        this.edgeListener = new EdgeListener();
        this.changeSupport = new PropertyChangeSupport(this);
        this.dividerPos = 12;
        this.dividerRatio = 1.0d;
        this.collapseOffset = 0;
        this.hidden = false;
        this.splitPane = jSplitPane;
        this.side = side;
        this.contentPanel = jPanel;
        setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        // Content goes in the center, and addArrow puts the arrow on the leading edge for LEFT and
        // the trailing edge for RIGHT.
        add(jPanel, "Center");
        addArrow(projectBrowser);
    }

    private void addArrow(BrowserController projectBrowser) {
        switch (this.side) {
            case LEFT:
                add(new ArrowButton(ArrowButton.Side.LEFT, this, projectBrowser), "Before");
                return;
            case RIGHT:
                add(new ArrowButton(ArrowButton.Side.RIGHT, this, projectBrowser), "After");
                return;
            default:
                return;
        }
    }

    public void setSplitPane(JSplitPane jSplitPane) {
        this.splitPane = jSplitPane;
    }

    public PropertyChangeSupport getChangeSupport() {
        return this.changeSupport;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Each tick moves the divider one step. LEFT sets positions 12, 37, …, 237 in steps of 25;
        // after 237, dividerPos becomes 262, which is over 251, so the timer stops, dividerPos
        // resets to 0 and the pane returns to preferred sizes. RIGHT moves from the full width
        // down by 20 each tick through offsets 0 to 220; when the offset reaches 240 it resets and
        // the timer stops.
        switch (this.side) {
            case LEFT:
                this.splitPane.setDividerLocation(this.dividerPos);
                this.dividerPos += 25;
                if (this.dividerPos > 251) {
                    this.showTimer.stop();
                    this.dividerPos = 0;
                    this.splitPane.resetToPreferredSizes();
                    return;
                }
                return;
            case RIGHT:
                this.splitPane.setDividerLocation(((int) this.splitPane.getSize().getWidth()) - this.collapseOffset);
                this.collapseOffset += 20;
                if (this.collapseOffset > 220) {
                    this.collapseOffset = 0;
                    this.showTimer.stop();
                    this.splitPane.resetToPreferredSizes();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void clear() {
        // A running show timer means a slide is in progress, so clear leaves the layout to it.
        if (this.showTimer != null && this.showTimer.isRunning()) {
            return;
        }
        this.changeSupport.firePropertyChange(HIDDEN_PROPERTY, true, false);
        this.contentPanel.setVisible(true);
        this.splitPane.resetToPreferredSizes();
        // Divider size 8 brings back the divider that dispose shrank to 0.
        this.splitPane.setDividerSize(8);
        this.hidden = false;
    }

    public void dispose() {
        if (null != this.showTimer && this.showTimer.isRunning()) {
            this.showTimer.stop();
        }
        // A zero-size divider cannot be dragged while the panel is collapsed.
        this.splitPane.setDividerSize(0);
        this.contentPanel.setVisible(false);
        this.changeSupport.firePropertyChange(HIDDEN_PROPERTY, false, true);
        if (this.side == Side.LEFT) {
            // LEFT parks the divider 14 pixels from the left. RIGHT moves it to the far end
            // (proportion 1.0) and then 14 pixels back, leaving room for the arrow.
            this.splitPane.setDividerLocation(14);
        }
        if (this.side == Side.RIGHT) {
            this.splitPane.setDividerLocation(1.0d);
            this.splitPane.setDividerLocation(this.splitPane.getDividerLocation() - 14);
        }
        this.contentPanel.setVisible(false);
        this.hidden = true;
    }

    public void setActive(boolean z) {
        this.expanded = z;
        if (this.expanded) {
            clear();
        } else {
            dispose();
        }
    }

    @Override // com.miretra.seaview.browser.windowlets.codemap.impact.StatsTableView
    public boolean isActive() {
        // Returns the hidden flag: true after dispose and false after clear, which is the sense
        // ArrowButton expects.
        return this.hidden;
    }

    class EdgeListener extends MouseAdapter {
        EdgeListener() {
        }

        @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
        public void mouseEntered(MouseEvent mouseEvent) {
            if (!CollapsiblePanel.this.expanded && !CollapsiblePanel.this.contentPanel.isVisible()) {
                CollapsiblePanel.this.clear();
            }
        }

        @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
        public void mouseExited(MouseEvent mouseEvent) {
            // Shifts the point by the panel's origin so that it is compared with the panel's
            // bounds in the parent's coordinates.
            mouseEvent.translatePoint(CollapsiblePanel.this.getX(), CollapsiblePanel.this.getY());
            if (!CollapsiblePanel.this.expanded && (!isWithinX(mouseEvent.getX()) || !isWithinY(mouseEvent.getY()))) {
                CollapsiblePanel.this.dispose();
            }
        }

        private boolean isWithinX(int i) {
            // The comparisons are strict, so a point exactly on the panel's edge counts as
            // outside.
            return CollapsiblePanel.this.getX() < i && i < CollapsiblePanel.this.getX() + CollapsiblePanel.this.getWidth();
        }

        private boolean isWithinY(int i) {
            return CollapsiblePanel.this.getY() < i && i < CollapsiblePanel.this.getY() + CollapsiblePanel.this.getHeight();
        }
    }
}
