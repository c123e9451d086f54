package com.miretra.widgets;

/**
 * A class which will be notified when the selection changes in a HighlightingPiePlot.
 */
public interface PieSelectionListener {
    /**
     * Called after every setSelectedIndex; selectedIndex is -1 when nothing is selected.
     */
    public void onSelectionChanged(HighlightingPiePlot source, int selectedIndex);
}
