package com.miretra.widgets.export;

import com.miretra.widgets.FormattingTableCellRenderer;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.table.SortableTableModel;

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
 * Action that copies a swing table to the clipboard.
 * 
 */
public class TableCopyAction extends AbstractAction implements ClipboardOwner {

	/**
	 * Output is tab-separated text, one table row per line.
	 */
	private final JTable table;
	private final boolean selectedRowsOnly;

	/**
	 * Creates a new copy action for swing table.
	 *
	 * @param table the table to copy.
	 * @param name Name of the action.
	 */
	public TableCopyAction(JTable table, String name) {
		this(table, name, false);
	}

	/**
	 * Creates a new copy action for swing table.
	 *
	 * @param table the table to copy.
	 * @param name name of the action.
	 * @param selectedRowsOnly should we copy just the selected rows.
	 */
	public TableCopyAction(JTable table, String name, boolean selectedRowsOnly) {
		super(name);
		this.table = table;
		this.selectedRowsOnly = selectedRowsOnly;
	}

	/**
	 * Clipboard ownership changes need no handling.
	 */
	public void lostOwnership(Clipboard aClipboard, Transferable aContents) {

	}

	public void actionPerformed(ActionEvent event) {
		copyTableToClipboard();
	}

	/**
	 * Copies the contents of the table to the clipboard.
	 * This is done using a human-readable string representation - it may
	 * not be immediately suitable for paste into a spreadsheet.
	 *
	 * @return true if the operation was successful.
	 */
	public boolean copyTableToClipboard() {
		// false is returned only when the table has no model; an empty model still replaces the
		// clipboard contents.
		TableModel model = table.getModel();
		if (model != null) {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream writer = new PrintStream(out);

			//Write out column headers
			if (!selectedRowsOnly) {
				for (int m = 0; m < model.getColumnCount(); m++) {
					if (m > 0) {
						writer.print("\t");
					}
					writer.print(model.getColumnName(m));
				}
				writer.println();
			}

			for (int i = 0; i < model.getRowCount(); i++) {

				if (selectedRowsOnly) {
					if (table.isRowSelected(table.convertRowIndexToView(i))) {
						// A SortableTableModel row is copied via the row object's toString, not
						// cell by cell.
						if (model instanceof SortableTableModel) {
							SortableTableModel sModel = (SortableTableModel) model;
							writer.println(sModel.getRow(i).toString());
						} else {
							for (int k = 0; k < model.getColumnCount(); k++) {
								if (k > 0) {
									writer.print("\t");
								}
								Object value = model.getValueAt(i, k);
								// Null cells become empty fields so the tab columns stay aligned.
								writer.print(value != null ? value : "");
							}
							writer.println();
						}
					}
				} else {
					for (int m = 0; m < model.getColumnCount(); m++) {
						if (m > 0) {
							writer.print("\t");
						}
						Object toc = null;
						// In full-table mode the column renderer converts the value to text when
						// it is a LabelRenderer or FormattingTableCellRenderer; otherwise the raw
						// value's toString is used.
						if (model instanceof SortableTableModel) {
							SortableTableModel sModel = (SortableTableModel) model;
							TableCellRenderer r = sModel.getColumn(m).getRenderer();
							//Allow us to textify items in some columns
							if (r instanceof LabelRenderer) {
								LabelRenderer lr = (LabelRenderer) r;
								toc = lr.toText(model.getValueAt(i, m));
							} else if (r instanceof FormattingTableCellRenderer) {
								FormattingTableCellRenderer lr = (FormattingTableCellRenderer) r;
								toc = lr.getFormatter().toText(model.getValueAt(i, m));
							} else {
								toc = model.getValueAt(i, m);
							}

						} else {
							toc = model.getValueAt(i, m);
						}
						if (toc != null) {
							writer.print(toc);
						} else {
							writer.print("");
						}
					}
					writer.println();
				}
			}
			// PrintStream and toString both use the platform default charset, so the text converts
			// back unchanged.
			StringSelection pageContent = new StringSelection(out.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(pageContent, this);
			return true;
		} else {
			return false;
		}
	}
}
