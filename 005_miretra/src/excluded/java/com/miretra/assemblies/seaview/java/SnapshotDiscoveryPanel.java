/*
 * Wizard page that searches a chosen root directory for snapshot subdirectories and lists them in
 * an editable table of directory, build label and build date. The search runs on a
 * SnapshotSearchThread that calls SnapshotEntry.find; the panel is passed to that thread and
 * implements its listener callbacks, which send results to the table on the event thread. During a
 * search, and when nothing is found, the table holds a MessageRow instead of snapshots, and
 * getErrorMessage and the cell editor both check for that. save writes the root directory, its
 * name and the table rows into a ScriptWizard.ScriptInfo, asking the user first when labels or
 * dates repeat.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.publishing.SnapshotFileLoader;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.LabelRenderable;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.chooser.ChooserFactory;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.chooser.FileChooserField;
import com.miretra.widgets.table.ItemColumn;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.ItemTableModel;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.wizard.WizardPanel;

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

public class SnapshotDiscoveryPanel extends WizardPanel implements ThreadListener {

	private final FileChooserField rootDirChooser;
	private final JTextField classDirField;
	/**
	 * Offers depths 0 to 6. The selected index is used directly as the search depth, so index and
	 * depth are the same number.
	 */
	private final JComboBox depthCombo;
	private final JButton searchButton;

	private final ItemTable resultsView;
	private final ItemTableModel resultsModel;

	/** An icon to indicate that the file is a directory */
	private ImageIcon folderIcon;

	public SnapshotDiscoveryPanel() {

		setLayout(new BorderLayout());

		FileChooser chooser = ChooserFactory.getInstance().getDefaultChooser();
		chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		rootDirChooser = new FileChooserField(chooser);
		rootDirChooser.setMessage("Please select the 'archive' root directory");
		// The Search button is enabled only while the chosen path exists and is a directory, as
		// checked by selectedRootDir.
		rootDirChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (selectedRootDir() != null)
					searchButton.setEnabled(true);
				else
					searchButton.setEnabled(false);
			}
		});

		//cfg: jars, depth, text
		classDirField = new JTextField("classes");
		depthCombo = new JComboBox();
		depthCombo.setEditable(false);
		for (int i = 0; i < 7; i++)
			depthCombo.addItem(new Integer(i));

		searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runSearch();
			}
		});

		//results
		resultsView = new SnapshotTable();

		resultsModel = new ItemTableModel(true);
		resultsModel.addColumn(new DirectoryColumn());
		resultsModel.addColumn(new BuildLabelColumn());
		resultsModel.addColumn(new BuildDateColumn());
		resultsView.setModel(resultsModel);

		//layout
		Box b = Box.createVerticalBox();
		addRow(b, new Object[]{"Treat each subdirectory of ", rootDirChooser, " as a snapshot if it contains"}, 10);
		addRow(b, new Object[]{"at least one jar file (or classes directory called ", classDirField, ") directly or within ", depthCombo, " subdirectories"}, 10);
		addRow(b, new Object[]{searchButton, null}, 15);
		addRow(b, new Object[]{"Search results:", null}, 5);
		addRow(b, new Object[]{resultsView.getComponent()}, 5);

		addRow(b, new Object[]{"<html><b>Tip: </b>For substantial edits (e.g. to exclude some snapshots, change jar order etc.), just continue for now and then edit the generated XML before running the script", null}, 0);

		super.add(b);
	}

	@Override
	public String getTitle() {
		return "Discover snapshots";
	}

	@Override
	public String getDescription() {
		return "Please specify your project builds root directory and the wizard will attempt to discover the snapshots it contains.<br>" +
			"For each located snapshot, double-click the relevant cell to edit build label or date. Note that these must be unique";
	}

	@Override
	public void load(Object target) {
		ScriptWizard.ScriptInfo scriptInfo = (ScriptWizard.ScriptInfo)target;
		// The target must be a ScriptWizard.ScriptInfo. Its context supplies the folder icon, and
		// a directory chosen earlier is put back into the chooser.
		folderIcon = scriptInfo.getContext().getResources().getIcons().getIcon("java/directory.gif").toImageIcon();

		if (scriptInfo.directory != null)
			rootDirChooser.getChooser().setSelectedFile(scriptInfo.directory);
	}

	/**
	 * Only row 0 is inspected; this panel adds a message row only to an otherwise empty list.
	 */
	@Override
	public String getErrorMessage() {
		// A message row such as the searching or no results row is not a snapshot, so it does
		// not pass this check.
		return resultsModel.size() == 0 || !(resultsModel.getRow(0) instanceof SnapshotEntry) ? "Please specify at least one snapshot" : null;
	}

	/**
	 * Labels and dates go into one set, and the first value already present makes the result true;
	 * for example, two rows both labelled 1.0 trigger it on the second row. Each row is cast to
	 * SnapshotEntry, so save calls this only after getErrorMessage has passed.
	 */
	private boolean hasDuplicateLabels() {
		Set labels = new HashSet();
		for (int i = 0; i < resultsModel.getRowCount(); i++) {
			SnapshotEntry se = (SnapshotEntry)resultsModel.getRow(i);
			if (!labels.add(se.getLabel()))
				return true;
			else
			if (!labels.add(se.getDate()))
				return true;
		}

		return false;
	}

	@Override
	public boolean save(Object target) {
		// Returns false and writes nothing while the table holds no snapshots, or when the user
		// declines to continue with repeated labels or dates.
		if (getErrorMessage() == null) {

			if (hasDuplicateLabels()) {
				if (!wizard.getDialogs(this).confirm("The labels and/or dates are not unique.\n\n Continue anyway (you will have to manually edit the script before you can run it)?"))
					return false;
			}

			ScriptWizard.ScriptInfo scriptInfo = (ScriptWizard.ScriptInfo)target;

			scriptInfo.directory = selectedRootDir();
			scriptInfo.name = scriptInfo.directory.getName();
			// The row objects carry any label and date edits, because setValueAt changes the
			// entries in place.
			scriptInfo.jars = resultsModel.getItems();

			return true;
		}
		else
			return false;
	}

	private File selectedRootDir() {
		File f = rootDirChooser.getFile();
		// Null for no choice, a missing path or a plain file, so callers need only a null check.
		return f == null || !f.exists() || !f.isDirectory() ? null : f;
	}

	private void runSearch() {

		File root = selectedRootDir();
		if (root != null) {

			List entries = new ArrayList();
			// A single Searching... row replaces the old results until showResults runs.
			entries.add(new MessageRow("Searching..."));
			resultsModel.setItems(entries);

			wizard.getProgress().setBusy(true);

			// The depth is the combo's selected index and the name filter is the classes-directory
			// text, both read at the moment Search is pressed.
			new SnapshotSearchThread(root, depthCombo.getSelectedIndex(), classDirField.getText()).start();

		}
	}

	public void threadCompleted(CancellableThread thread) {
		showResults(((SnapshotSearchThread)thread).foundSnapshots);
	}

	public void threadFailed(CancellableThread thread, Throwable e) {
		// A failed search shows the No snapshots found row, because showResults turns an empty
		// list into that message.
		showResults(new ArrayList());
		HeadwayLogger.warning("Unexpected error during snapshot seek operation. Stack trace follows");
		HeadwayLogger.logStackTrace(e);
	}

	public void threadCancelled(CancellableThread thread) {
	}

	public void threadStarted(CancellableThread thread) {
	}

	public void threadMessage(CancellableThread thread, String message) {
	}

	private void showResults(final List results) {
		// The table, the busy indicator and refreshState are all updated on the event thread,
		// because the thread callbacks may arrive on another thread.
		SwingThreads.runOnEventThread(new Runnable() {
			public void run() {
				if (results.size() == 0)
					results.add(new MessageRow("No snapshots found"));
				resultsModel.setItems(results);
				wizard.getProgress().setBusy(false);
				refreshState();
			}
		});
	}
	//--------------------------------------------------------

	private class SnapshotSearchThread extends CancellableThread {

		final File searchRoot;
		final int maxDepth;
		final String nameFilter;

		List foundSnapshots;

		SnapshotSearchThread(File root, int depth, String nameFilter) {
			super(SnapshotDiscoveryPanel.this);
			searchRoot = root;
			maxDepth = depth;
			this.nameFilter = nameFilter;
		}

		@Override
		protected void execute() throws Exception {
			foundSnapshots = SnapshotEntry.find(searchRoot, maxDepth, nameFilter);
		}

	}
	//--------------------------------------------------------

	class DirectoryColumn extends ItemColumn implements LabelRenderable {

		DirectoryColumn() {
			super.setTitle("Directory (#jars)");
			super.setColumnClass(String.class);
			super.setWidth(300);

			setRenderer(new LabelRenderer(this));
		}

		@Override
		public Object getValue(Object o) {
			if (o instanceof SnapshotEntry) {
				SnapshotEntry se = (SnapshotEntry)o;
				// For example, a directory build42 holding three jars shows as build42 (3 jars);
				// message rows show as themselves.
				return se.getDirectory().getName() + " (" + se.getJars().size() + " jars)";
			}
			else
				return o;
		}

		@Override
		public String getTooltip(Object obj) {
			if (obj instanceof SnapshotEntry) {
				SnapshotEntry se = (SnapshotEntry)obj;
				StringBuffer buff = new StringBuffer("<html><b>Jars</b>");
				for (int i = 0; i < se.getJars().size(); i++) {
					// The tooltip lists at most ten jars and then adds an ellipsis line if more
					// remain; twelve jars show the first ten and then ...
					if (i >= 10) {
						buff.append("<br>...");
						break;
					}
					buff.append("<br>").append(se.getJars().get(i));
				}
				return buff.toString();
			}
			else
				return null;
		}

		public void render(JLabel label, Object value, boolean hasFocus) {
			label.setText(toDisplayText(value));
			// Only snapshot rows get the folder icon. Message rows get no icon, so a reused
			// renderer label does not keep one.
			if (value instanceof SnapshotEntry)
				label.setIcon(folderIcon);
			else
				label.setIcon(null);
		}

		public String toDisplayText(Object value) {
			return value.toString();
		}
	}

	class BuildLabelColumn extends ItemColumn {

		BuildLabelColumn() {
			super.setTitle("Build label");
			super.setColumnClass(String.class);
			super.setWidth(200);
			setSortable(true);
		}

		@Override
		public Object getValue(Object o) {
			return o instanceof SnapshotEntry ? ((SnapshotEntry)o).getLabel() : null;
		}
	}

	class BuildDateColumn extends ItemColumn {

		BuildDateColumn() {
			super.setTitle("Build date");
			super.setColumnClass(String.class);
			super.setWidth(200);
			setSortable(true);
		}

		@Override
		public Object getValue(Object o) {
			// Shown with the snapshot loader's shared date format, while getSortKey sorts by the
			// date value itself, so rows are ordered by time rather than by text.
			return o instanceof SnapshotEntry ? SnapshotFileLoader.dateFormat.format(((SnapshotEntry)o).getDate()) : null;
		}

		@Override
		public Comparable getSortKey(Object o) {
			return o instanceof SnapshotEntry ? ((SnapshotEntry)o).getDate() : null;
		}
	}

	//--------------------------------------------------------

	private class SnapshotTable extends ItemTable {

		SnapshotTable() {
			super(true);
		}

		@Override
		public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
			try {
				Object row = resultsModel.getRow(rowIndex);
				// Message rows and the directory column at index 0 cannot be edited, which leaves
				// the label and date editable. Any error during the lookup also means no editor.
				return row == null || !(row instanceof SnapshotEntry) || columnIndex <= 0 ? null : super.getCellEditor(rowIndex, columnIndex);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			try {
				SnapshotEntry se = (SnapshotEntry)getRow(rowIndex);

				// Column 1 is the build label and column 2 the build date, in the order the
				// columns were added to the model.
				if (columnIndex == 1) {
					se.setLabel((String)aValue);
					resultsModel.fireTableRowsUpdated(rowIndex, rowIndex);
				}
				else
				if (columnIndex == 2) {
					try {
						// A date the shared format cannot parse is ignored and the old date kept.
						// A row that is not a snapshot fails the cast and is ignored too.
						se.setDate(SnapshotFileLoader.dateFormat.parse(aValue.toString()));
						resultsModel.fireTableRowsUpdated(rowIndex, rowIndex);
					} catch (Exception e1) {
					}
				}
			} catch (Exception e) {
			}
		}

	}

}
