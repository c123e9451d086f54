/*
 * A table cell editor for File values that shows the absolute path in a label. Pressing the label
 * opens a save picker seeded with initialName, keeps the previous file when the picker returns
 * null, and then stops editing so the table reads getCellEditorValue.
 */
package com.miretra.widgets.table2;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

public class FileChooser extends AbstractCellEditor implements TableCellEditor {

	private String initialName;
	private File file;

	private JLabel label;
	/**
	 * Each editor creates its own picker from the shared factory; callers can adjust it through
	 * getFileChooser.
	 */
	private FilePicker fileChooser = FilePickerFactory.getInstance().createPicker();

	public FileChooser() {

		label = new JLabel();
		label.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				updateLabel();

				File newFile = fileChooser.saveFile(label, initialName);
				if (newFile != null)
					file = newFile;

				updateLabel();

				// Editing stops even when the picker was dismissed, so the unchanged file is
				// committed.
				fireEditingStopped();
			}
		});
	}

	private void updateLabel() {
		if (file != null)
			label.setText(file.getAbsolutePath());
		else
			label.setText("");
	}

	public FilePicker getFileChooser() {
		return fileChooser;
	}

	public void setInitialName(String initialName) {
		this.initialName = initialName;
	}

	public Object getCellEditorValue() {
		return file;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		// The cell value must be a File or null; null shows an empty label.
		file = (File) value;
		updateLabel();
		return label;
	}

}
