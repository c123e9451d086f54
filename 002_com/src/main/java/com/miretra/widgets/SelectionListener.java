package com.miretra.widgets;

/**
 * Receives notification when the selected section of a pie plot changes.
 */
public interface SelectionListener {

	/**
	 * Receive notification of a change in selection of the given plot
	 * 
	 * @param plot
	 *            the plot that changed
	 * @param selectedIndex
	 *            the index of the selected segment of the plot
	 */
	void onSelectionChanged(HighlightPiePlot plot, int selectedIndex);

}
