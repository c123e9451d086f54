package com.miretra.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A default list cell renderer that uses a {@link LabelRenderer} to format the
 * values of the list.
 */
public class FormattingListCellRenderer extends DefaultListCellRenderer {

	private final LabelRenderer formatter;

	/**
	 * Construct with the given formatter
	 * 
	 * @param formatter
	 */
	public FormattingListCellRenderer(LabelRenderer formatter) {
		super();
		this.formatter = formatter;
	}

	/**
	 * Adjusts the rendered JLabel, which will have been used to format the
	 * given value, using the formatter used by this cell renderer.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Default rendering runs first to set text and selection colours, and the formatter then
		// overrides them. The same label is returned for every cell, so formatter changes can
		// carry over.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		formatter.format2(this, value, isSelected);
		return this;
	}

}
