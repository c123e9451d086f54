/*
 * Wizard page that finds build snapshots under a chosen root directory and lets the user edit each
 * label and date before storing them in a ProjectSettingsHandler.ScriptBuilder. Search starts a
 * SeekThread that calls SnapshotEntry.discover in a BackgroundTask. This page, as its TaskHost,
 * gets the success or failure callback, and showResults fills the table through Startup.runLater.
 * During a search the table holds a single "Searching..." placeholder and the default button is
 * marked busy. getError blocks the page while no rows are visible. accepts copies the root, the
 * project name and the rows into the builder.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.common.task.BackgroundTask;
import com.miretra.common.task.TaskHost;
import com.miretra.seaview.pages.publish.PublishPlan;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.Startup;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table2.SelectableList;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.ui.FileChooserField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class SnapshotDiscoveryPage extends ValidatedPanel implements TaskHost {

	private final FileChooserField rootChooser;

	private final JTextField classDirField;

	private final JComboBox jarDepthCombo;

	private final JButton searchButton;

	private final SelectableList resultTable;

	private final ColumnTableModel resultModel;

	/**
	 * Set in update from the browser's resource manager. Until then, directory cells get a null
	 * icon.
	 */
	private ImageIcon folderIcon;

	public SnapshotDiscoveryPage() {

		setLayout(new BorderLayout());

		// root chooser
		FilePicker picker = FilePickerFactory.getInstance().createPicker();
		picker.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		rootChooser = new FileChooserField(picker);
		rootChooser.setTitle("Please select the 'archive' root directory");
		rootChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Search is enabled only while the chosen path exists and is a directory.
				if (getRootDirectory() != null) {
					searchButton.setEnabled(true);
				} else {
					searchButton.setEnabled(false);
				}
			}
		});

		// look in class dir
		classDirField = new JTextField("classes");

		// jar depth
		jarDepthCombo = new JComboBox();
		jarDepthCombo.setEditable(false);
		// Offers depths 0 to 6, so the selected index equals the depth that startSearch passes on.
		for (int i = 0; i < 7; i++) {
			jarDepthCombo.addItem(new Integer(i));
		}

		// search
		searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startSearch();
			}
		});

		// result list
		resultTable = new SnapshotTable();
		resultModel = new ColumnTableModel(true);
		resultModel.addColumn(new DirectoryColumn());
		resultModel.addColumn(new BuildLabelColumn());
		resultModel.addColumn(new BuildDateColumn());
		resultTable.setModel(resultModel);

		// assemble
		Box stack = Box.createVerticalBox();
		addRow(stack, new Object[] { "Treat each subdirectory of ", rootChooser, " as a snapshot if it contains" },
				10);
		addRow(stack, new Object[] { "at least one jar file (or classes directory called ", classDirField,
				") directly or within ", jarDepthCombo, " subdirectories" }, 10);
		addRow(stack, new Object[] { searchButton, null }, 15);
		addRow(stack, new Object[] { "Search results:", null }, 5);
		addRow(stack, new Object[] { resultTable.createScrollPane() }, 5);
		addRow(
				stack,
				new Object[] {
						"<html><b>Tip: </b>For substantial edits (e.g. to exclude some snapshots, change jar order etc.), just continue for now and then edit the generated XML before running the script",
						null }, 0);

		super.add(stack);
	}

	public String getTitle() {
		return "Discover snapshots";
	}

	public String getMessage() {
		return "Please specify your project builds root directory and the wizard will attempt to discover the snapshots it contains."
			+ "<br>For each located snapshot, double-click the relevant cell to edit build label or date. Note that these must be unique";
	}

	public void update(Object data) {

		ProjectSettingsHandler.ScriptBuilder sb = (ProjectSettingsHandler.ScriptBuilder)data;
		folderIcon = sb.getBrowser().getAppContext().getResourceManager().getIcon("java/directory.gif").getImageIcon();
		if (sb.rootDirectory != null) {
			// Opens the picker at the builder's earlier root, if it has one.
			rootChooser.getPicker().setCurrentDirectory(sb.rootDirectory);

		}
	}

	public String getError() {
		return resultModel.getVisibleRowCount() == 0 ? "Please specify at least one snapshot" : null;
	}

	/**
	 * Labels and dates go into one set. A row whose label or date equals one already added returns
	 * true at once; for example, a second row labelled "b1" stops the loop.
	 */
	private boolean hasDuplicateLabels() {
		Set labels = new HashSet();
		for (int i = 0; i < resultModel.getRowCount(); i++) {
			SnapshotEntry snapshot = (SnapshotEntry)resultModel.getRow(i);
			if (!labels.add(snapshot.getLabel()))
				return true;
			if (!labels.add(snapshot.getDate()))
				return true;
		}
		return false;
	}

	public boolean accepts(Object data) {

		// The root is checked again because the chosen directory may have changed or vanished
		// since the search.
		if (getError() == null && getRootDirectory() != null) {

			if (hasDuplicateLabels()) {
				// Duplicates only warn. Confirming continues with the values that are not unique.
				if (!model.createTitledDialog(this)
						.confirm("The labels and/or dates are not unique.\n\n Continue anyway (you will have to manually edit the script before you can run it)?")) {
					return false;
				}
			}

			// build script
			ProjectSettingsHandler.ScriptBuilder sb = (ProjectSettingsHandler.ScriptBuilder)data;
			sb.rootDirectory = getRootDirectory();
			// The project name is the root directory's last path element.
			sb.projectName = sb.rootDirectory.getName();
			sb.snapshots = resultModel.getRows();
			return true;
		}
		return false;
	}

	private File getRootDirectory() {
		File root = rootChooser.getFile();
		// Returns null for a missing path or a plain file, so callers need only a null check.
		return root != null && root.exists() && root.isDirectory() ? root : null;
	}

	private void startSearch() {

		File root = getRootDirectory();

		if (root != null) {

			// show 'searching'
			List searching = new ArrayList();
			searching.add(new NoneOption("Searching..."));
			resultModel.setRows(searching);
			// Busy is cleared in showResults, which both the success and the failure callbacks
			// reach.
			model.getDefaultButtonHelper().setBusy(true);

			// start thread
			new SeekThread(root, jarDepthCombo.getSelectedIndex(), classDirField.getText()).start();
		}

	}

	private class SeekThread extends BackgroundTask {

		final File rootDir;

		final int jarDepth;

		final String dirName;

		/**
		 * Set by work, and read in threadCompleted once the task has finished.
		 */
		List snapshots; // result

		SeekThread(File rootDir, int jarDepth, String dirName) {
			super(SnapshotDiscoveryPage.this);
			this.rootDir = rootDir;
			this.jarDepth = jarDepth;
			this.dirName = dirName;
		}

		protected void work() throws Exception {

			this.snapshots = SnapshotEntry.discover(this.rootDir, this.jarDepth, this.dirName);

		}

	}

	public void threadCompleted(BackgroundTask task) {
		showResults(((SeekThread)task).snapshots);
	}

	public void threadFailed(BackgroundTask task, Throwable error) {
		// A failure shows an empty result, which showResults replaces with "No snapshots found".
		showResults(new ArrayList()); // none
		System.err.println("Unexpected error during snapshot seek operation. Stack trace follows");
		error.printStackTrace();
	}

	public void threadCancelled(BackgroundTask task) {

	}

	public void threadStarted(BackgroundTask task) {
	}

	public void threadMessage(BackgroundTask task, String text) {
	}

	private void showResults(final List snapshots) {

		Startup.runLater(new Runnable() {

			public void run() {

				// An empty result gets a NoneOption placeholder added to the passed list itself.
				if (snapshots.size() == 0) {
					snapshots.add(new NoneOption("No snapshots found"));
				}

				resultModel.setRows(snapshots);

				model.getDefaultButtonHelper().setBusy(false);
				// Validation is re-run so that getError sees the new rows.
				refreshValidity();
			}
		});

	}

	private class SnapshotTable extends SelectableList {

		SnapshotTable() {
			super(true);
		}

		public TableCellEditor getCellEditor(int rowIdx, int columnIdx) {

			try {
				Object row = resultModel.getRow(rowIdx);
				if (row != null && row instanceof SnapshotEntry) {
					// Only real snapshot rows can be edited, and only in the label and date
					// columns. Placeholder rows, the directory column and lookup errors get no
					// editor.
					return columnIdx > 0 ? super.getCellEditor(rowIdx, columnIdx) : null;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		public void setValueAt(Object value, int rowIdx, int columnIdx) {

			try {
				SnapshotEntry snapshot = (SnapshotEntry)getRowObject(rowIdx);
				// Column 1 sets the label. Column 2 parses the text with PublishPlan.DATE_FORMAT,
				// and text that fails to parse leaves the date unchanged with no message.
				if (columnIdx == 1) {
					snapshot.setLabel((String)value);
					resultModel.fireTableRowsUpdated(rowIdx, rowIdx);
				} else if (columnIdx == 2) {

					try {
						snapshot.setDate(PublishPlan.DATE_FORMAT.parse(value.toString()));
						resultModel.fireTableRowsUpdated(rowIdx, rowIdx);
					} catch (Exception ignore) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the directory name with its jar count, for example "build7 (3 jars)". Placeholder rows
	 * show their own toString and no folder icon.
	 */
	class DirectoryColumn extends ColumnSpec implements CellDecorator {

		DirectoryColumn() {
			super.setName("Directory (#jars)");
			super.setColumnClass(String.class);
			super.setWidth(300);
			setRenderer(new DelegatingCellRenderer(this));
		}

		public Object getValue(Object data) {
			if (data instanceof SnapshotEntry) {
				SnapshotEntry snapshot = (SnapshotEntry)data;
				return snapshot.getDirectory().getName() + " (" + snapshot.getJars().size() + " jars)";
			} else {
				return data;
			}
		}

		public String getText(Object data) {

			if (data instanceof SnapshotEntry) {
				SnapshotEntry snapshot = (SnapshotEntry)data;
				StringBuffer buff = new StringBuffer("<html><b>Jars</b>");
				for (int i = 0; i < snapshot.getJars().size(); i++) {
					// With 12 jars, entries 0 to 9 are listed, then the eleventh pass appends
					// "..." and stops. Exactly 10 jars gives no "...".
					if (i >= 10) {
						buff.append("<br>...");
						break;
					} else {
						buff.append("<br>").append(snapshot.getJars().get(i));
					}
				}
				return buff.toString();
			} else {
				return null;
			}
		}

		public void formatLabel(JLabel label, Object data, boolean selected) {
			label.setText(toDisplayString(data));
			if (data instanceof SnapshotEntry) {
				label.setIcon(folderIcon);
			} else {
				label.setIcon(null);
			}
		}

		public String toDisplayString(Object data) {
			return data.toString();
		}
	}

	class BuildLabelColumn extends ColumnSpec {

		BuildLabelColumn() {
			super.setName("Build label");
			super.setColumnClass(String.class);
			super.setWidth(200);
			setEditable(true);
		}

		public Object getValue(Object data) {
			return data instanceof SnapshotEntry ? ((SnapshotEntry)data).getLabel() : null;
		}

		// label: don't override sort key
	}

	class BuildDateColumn extends ColumnSpec {

		BuildDateColumn() {
			super.setName("Build date");
			super.setColumnClass(String.class);
			super.setWidth(200);
			setEditable(true);
		}

		public Object getValue(Object data) {
			// Non-snapshot rows give null instead of a formatted date.
			return data instanceof SnapshotEntry ? PublishPlan.DATE_FORMAT
					.format(((SnapshotEntry)data).getDate()) : null;
		}

		/**
		 * Sorts by the Date itself, so the order is chronological rather than by formatted text.
		 */
		public Comparable getSortKey(Object data) {
			return data instanceof SnapshotEntry ? ((SnapshotEntry)data).getDate() : null;
		}

	}

}
