/*
 * Action that builds tab-separated text from a table's model and puts it on the system clipboard,
 * registering itself as clipboard owner. Full copies start with a header of column names.
 * Selected-only copies skip the header and unselected rows, and print a ColumnTableModel row by
 * its toString. Cells of a ColumnTableModel use the column renderer's display text when the
 * renderer is a CellDecorator, or go through its delegate when it is a DelegatingCellRenderer.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnTableModel;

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
 * This action copies the contents of a table to the clipboard.
 * @see JTable
 *
 *
 */
public class TableCopyAction extends AbstractAction implements ClipboardOwner {

	private final JTable table;
	private final boolean selectedOnly;

	public TableCopyAction(JTable table, String name) {
		this(table, name, false);
	}

	public TableCopyAction(JTable table, String name, boolean selectedOnly) {
		super(name);
		this.table = table;
		this.selectedOnly = selectedOnly;
	}

	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
	}

	public void actionPerformed(ActionEvent event) {
		copy();
	}

	/** Returns <code>true</code> iff the copy was successful */
	public boolean copy() {
		TableModel model = table.getModel();
		// A null model yields false and leaves the clipboard unchanged.
		if (model != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream print = new PrintStream(out);
			if (!selectedOnly) {
				for (int i = 0; i < model.getColumnCount(); i++) {
					if (i > 0) {
						print.print("\t");
					}
					print.print(model.getColumnName(i));
				}
				print.println();
			}
			for (int row = 0; row < model.getRowCount(); row++) {
				if (selectedOnly) {
					// Selection is held in view order, so each model row is converted before the
					// check; iteration itself stays in model order.
					if (!table.isRowSelected(table.convertRowIndexToView(row))) {
						continue;
					} else {
						if (model instanceof ColumnTableModel) {
							print.println(((ColumnTableModel) model).getRow(row).toString());
							continue;
						}
					}
				}
				
				for (int col = 0; col < model.getColumnCount(); col++) {
					if (col > 0) {
						print.print("\t");
					}
					Object label = null;
					if (model instanceof ColumnTableModel) {
						TableCellRenderer renderer = ((ColumnTableModel)model).getColumn(col).getRenderer();
						if (renderer instanceof CellDecorator) {
							label = ((CellDecorator)renderer).toDisplayString(model.getValueAt(row, col));
						} else if (renderer instanceof DelegatingCellRenderer) {
							label = ((DelegatingCellRenderer)renderer).getDelegate().toDisplayString(model.getValueAt(row, col));
						} else {
							label = model.getValueAt(row, col);
						}
					} else {
						label = model.getValueAt(row, col);
					}
					// Null cells print as nothing so the tabs still line up: under headers A and
					// B, a row of 1 and null gives a line of 1 followed by a tab and nothing else.
					if(label != null) {
						print.print(label);
					} else {
						print.print("");
					}
				}
				print.println();
			}
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			StringSelection selection = new StringSelection(out.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selection, this);
			return true;
		} else {
			return false;
		}
	}
}
