package com.miretra.widgets.table2;

import com.miretra.util.ColumnSet;
import com.miretra.util.IssuesModel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * A panel showing the issues of a selected category in a table.
 * 
 * 
 */
public class IssuesPanel extends JPanel implements ActionListener {

	/**
	 * Selector for each issue category.
	 */
	private final JComboBox categoryBox = new JComboBox();

	/**
	 * Description of selected issues category.
	 */
	private final JLabel descriptionLabel = new JLabel(" ");

	/**
	 * Table for selected issues category.
	 */
	private final SelectableList table = new SelectableList(true);

	/**
	 * The issues model.
	 */
	private IssuesModel issues;

	/**
	 * Create empty panel.
	 * 
	 * @param title
	 *            Heading for panel
	 */
	public IssuesPanel(String title) {

		Box cont = Box.createVerticalBox();
		com.miretra.widgets.panel.ValidatedPanel.addRow(cont, new Object[] { title }, 20);
		com.miretra.widgets.panel.ValidatedPanel.addRow(cont, new Object[] { "Category: ", categoryBox },
				10);
		com.miretra.widgets.panel.ValidatedPanel.addRow(cont, new Object[] { "Description: ",
				descriptionLabel }, 20);
		com.miretra.widgets.panel.ValidatedPanel
				.addRow(cont, new Object[] { table.createScrollPane() }, 20);
		com.miretra.widgets.panel.ValidatedPanel.addRow(cont, new Object[] { null, new JButton(
				new CopyAction()) }, 0);

		setLayout(new BorderLayout());
		cont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(cont, "Center");

		// wire category selection
		categoryBox.addActionListener(this);
	}

	/**
	 * Update menu with new issue categories.
	 */
	public void setIssues(IssuesModel iss) {

		// Kept for the copy action, which prints the whole model rather than only the selected
		// category.
		this.issues = iss;

		// remove all existing
		categoryBox.removeAllItems();

		if (iss != null) {
			// add categories
			for (int ix = 0; ix < iss.getCategoryCount(); ix++) {
				categoryBox.addItem(iss.getCategory(ix));
			}

			// and select the first one
			if (categoryBox.getItemCount() > 0)
				categoryBox.setSelectedIndex(0);
		}
	}

	/**
	 * Update table contents for selected issues category.
	 */
	public void actionPerformed(ActionEvent arg0) {

		// Selection changes made by setIssues also arrive here. The selection can be null once all
		// items have been removed.
		IssuesModel.Category cat = (IssuesModel.Category) categoryBox.getSelectedItem();

		if (cat != null) {

			// The "<html>" prefix makes the label render the description as HTML.
			descriptionLabel.setText("<html>" + cat.getDescription());
			// Each selection gets a fresh model, so the table shows only that category's issues.
			table.setModel(new IssuesTableModel(cat));

		} else {
			descriptionLabel.setText(" ");
			// JTable rejects a null model, so clear with an empty one
			table.setModel(new DefaultTableModel());
		}
	}

	/**
	 * Action to copy all the issues data.
	 */
	private class CopyAction extends AbstractAction {
		CopyAction() {
			super("Copy all");
		}

		public void actionPerformed(ActionEvent e) {

			if (issues != null)
				try {

					// copy it all to a string
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The whole model is printed into the buffer. toString decodes it with the
					// platform default charset.
					issues.print(new PrintStream(baos));

					StringSelection ss = new StringSelection(baos.toString());

					// With a null owner, nothing is notified when the clipboard contents are later
					// replaced.
					java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);

					JOptionPane
							.showMessageDialog(table, "The issues data has been copied to your clipboard",
									"Copy", JOptionPane.INFORMATION_MESSAGE);

				} catch (Exception ex) {
					JOptionPane.showMessageDialog(table, "Error copying model to clipboard\n\n "
							+ ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
		}
	}

	/**
	 * Table model for selected category.
	 */
	private class IssuesTableModel extends AbstractTableModel {
		final IssuesModel.Category catEnt;

		IssuesTableModel(IssuesModel.Category catEnt) {
			this.catEnt = catEnt;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return catEnt.getIssueCount();
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			ColumnSet cc = catEnt.getColumnSet();
			// A category without a column set shows no columns.
			return cc != null ? cc.getColumns().length : 0;
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int r, int c) {
			// Each issue's values array is indexed by model column and needs at least
			// getColumnCount entries.
			return catEnt.getIssue(r).getValues()[c];
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			// This is only asked for existing columns, and columns exist only when the column set
			// is non-null.
			return catEnt.getColumnSet().getColumnName(col);
		}
	}
}
