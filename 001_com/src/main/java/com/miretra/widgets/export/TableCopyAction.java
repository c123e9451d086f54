/*
 * Copies a JTable's model contents to the system clipboard as tab-separated text, one line per
 * row. The full copy starts with a header line of column names and includes every model row; the
 * selected-only copy has no header and keeps only rows selected in the view. Cells of a
 * DataTableModel go through their column renderer when it can format, and null cells print as
 * empty text so each line keeps its tab count. Only a null model returns false.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.DataTableModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Action that copies the contents of a {@link JTable} to the system clipboard.
 */
public class TableCopyAction extends AbstractAction implements ClipboardOwner {

	private final JTable table;
	private final boolean selectedOnly;

	public TableCopyAction(JTable table, String s) {
		this(table, s, false);
	}

	public TableCopyAction(JTable table, String s, boolean selectedOnly) {
		super(s);
		this.table = table;
		this.selectedOnly = selectedOnly;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		copyToClipboard();
	}

	public boolean copyToClipboard() {

		TableModel model = table.getModel();

		if (model != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(output);

			// print header
			if (!selectedOnly) {
				for (int j = 0; j < model.getColumnCount(); j++) {
					if (j > 0) {
						out.print("\t");
					}
					out.print(model.getColumnName(j));
				}

				out.println();
			}

			for (int i = 0; i < model.getRowCount(); i++) {
				// Selection is held in view coordinates, so each model row is converted first;
				// with sorting, using the model index directly would test the wrong row.
				if (!selectedOnly || table.isRowSelected(table.convertRowIndexToView(i))) {
					for (int j = 0; j < model.getColumnCount(); j++) {
						if (j > 0) {
							out.print("\t");
						}
						Object value = null;
						if (model instanceof DataTableModel) {
							// The renderer comes from the model's column spec, found by model
							// column index, rather than from the table.
							TableCellRenderer r = ((DataTableModel)model).getColumnSpec(j).getCellRenderer();
							if (r instanceof CellFormatter) {
								value = ((CellFormatter)r).format(model.getValueAt(i, j));
							} else if (r instanceof FormattedTableCellRenderer) {
								value = ((FormattedTableCellRenderer)r).getFormatter().format(model.getValueAt(i, j));
							} else {
								value = model.getValueAt(i, j);
							}
						} else {
							value = model.getValueAt(i, j);
						}

						if (value != null) {
							out.print(value);
						} else {
							out.print("");
						}
					}

					out.println();
				}
			}

			StringSelection selection = new StringSelection(output.toString());
			// The action registers itself as clipboard owner; lostOwnership does nothing.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);

			return true;

		} else {
			return false;
		}

	}
}
