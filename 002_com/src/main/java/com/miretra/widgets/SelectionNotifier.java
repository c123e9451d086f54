package com.miretra.widgets;

/**
 * Notifies the selection listeners of a plot of its current selection.
 */
class SelectionNotifier implements Runnable {
	final HighlightPiePlot plot;

	SelectionNotifier(HighlightPiePlot plot) {
		this.plot = plot;
	}

	public void run() {
		// Listeners are called in the order they were added, with the index current when this
		// runs.
		for (int i = 0; i < plot.selectionListeners.size(); i++) {
			((SelectionListener) plot.selectionListeners.get(i)).onSelectionChanged(plot, plot.selectedIndex);
		}
	}
}
