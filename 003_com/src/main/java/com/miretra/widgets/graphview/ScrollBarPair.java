package com.miretra.widgets.graphview;

import javax.swing.JScrollBar;

/**
 * This class is very much a structural data class. It holds the horizontal and the vertical scrollbar that are kept in
 * sync with an overview.
 */

public class ScrollBarPair {

    /**
     * The horizontal and vertical scrollbar to use
     */
    protected final JScrollBar horizontalBar, verticalBar;

    /**
     * Initial value 10, extent 100, range 0 to 1000; OverviewPanel overwrites these through the
     * models once the pair is passed to applyLayout.
     */
    public ScrollBarPair() {
        this.horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL, 10, 100, 0, 1000);
        this.verticalBar = new JScrollBar(JScrollBar.VERTICAL, 10, 100, 0, 1000);
    }

    /**
     * Get the horizontal scrollbar of this pair
     *
     * @return the horizontal scroll bar
     */
    public JScrollBar getHorizontalBar() {
        return horizontalBar;
    }

    /**
     * Get the vertical scrollbar of this pair
     *
     * @return the vertical scroll bar
     */
    public JScrollBar getVerticalBar() {
        return verticalBar;
    }

    /**
     * OverviewPanel disables both while all content is in view.
     */
    public void setScrollBarsEnabled(boolean enabled) {
        this.horizontalBar.setEnabled(enabled);
        this.verticalBar.setEnabled(enabled);
    }

}
