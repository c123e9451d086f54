package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Handles formatting (icon and text) for a list, table or tree cell.
 */
public interface CellFormatter {
	/**
	 * Sets the icon and text on the renderer label; selected is the cell's selection state.
	 */
	void decorate(JLabel label, Object value, boolean selected);

	String format(Object value);
}
