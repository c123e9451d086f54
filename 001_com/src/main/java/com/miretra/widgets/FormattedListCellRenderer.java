/*
 * List cell renderer that lets the default renderer set colours and selection state, then hands
 * the label to a CellFormatter.
 */
package com.miretra.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FormattedListCellRenderer extends DefaultListCellRenderer {

	private final CellFormatter formatter;

	public FormattedListCellRenderer(CellFormatter formatter) {
		this.formatter = formatter;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Super runs first, so the formatter's icon and text override the defaults.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		formatter.decorate(this, value, isSelected);
		return this;
	}
}
