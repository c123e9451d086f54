package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Interface to formats used to display labels in trees, lists and tables.
 */
public interface LabelRenderer {

	/**
	 * Converts the given object to a text label.
	 * 
	 * @param value
	 *            the object being rendered
	 * @return a text representation of the value
	 */
	String toText(Object value);

	/**
	 * Format a JLabel to render the given value.
	 * 
	 * @param c
	 *            the label returned from the cell renderer.
	 * 
	 * @param value
	 *            the value being rendered.
	 * 
	 * @param isSelected
	 *            true if the cell is selected, false otherwise
	 */
	void format2(JLabel c, Object value, boolean isSelected);

}
