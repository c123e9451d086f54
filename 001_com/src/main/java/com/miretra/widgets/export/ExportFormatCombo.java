package com.miretra.widgets.export;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Combo-box used for format selection.
 */

class ExportFormatCombo extends JComboBox {

	// holds a fixed size for this combo once populated
	private Dimension fixedSize;

	final ExportDialog dialog;

	ExportFormatCombo(ExportDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Selects File mode and fills the list before measuring, so the fixed size fits the file-mode
	 * items. Later mode changes keep that size.
	 */
	final void selectDefault() {
		dialog.modeButtons[0].setSelected(true);
		dialog.refresh();

		// fix the size once populated
		fixedSize = getPreferredSize();
	}

	// fixed size once set
	@Override
	public Dimension getMinimumSize() {
		return fixedSize != null ? fixedSize : super.getMinimumSize();
	}

	@Override
	public Dimension getPreferredSize() {
		return fixedSize != null ? fixedSize : super.getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return fixedSize != null ? fixedSize : super.getMaximumSize();
	}
}
