/*
 * Queued by setSelectedIndex; tells each listener the plot's selectedIndex as read when it runs.
 */
package com.miretra.widgets;

class PlotNotifier implements Runnable {
    final HighlightingPiePlot plot;

    PlotNotifier(HighlightingPiePlot plot) {
        this.plot = plot;
    }

    public void run() {
        for (int i = 0; i < plot.selectionListeners.size(); i++) {
            ((PieSelectionListener) plot.selectionListeners.get(i)).onSelectionChanged(plot, plot.selectedIndex);
        }
    }
}
