/*
 * Swing panel that edits a UserSettings through check-frequency buttons, a reference-build chooser
 * (repository, project table, snapshot table), two violation-severity boxes and an excluded-paths
 * field. The constructor builds the layout once through updateControls and then wires the
 * listeners. applySettings pushes a UserSettings into the controls, and getSettings reads the
 * controls back into a new one. Choosing a repository runs connectRepository, which connects and
 * refills the project table and then the snapshot table; picking a project refills the snapshots.
 * During each refill the table's own selection listener is detached, so selections set by code do
 * not trigger further refills.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.AbstractSettingsPanel;
import com.miretra.assemblies.plugin.BrowserLauncher;
import com.miretra.assemblies.plugin.SeverityComboBox;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.AbstractRepository;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.repository.ProjectColumns;
import com.miretra.seaview.repository.RepositoryChooser;
import com.miretra.seaview.repository.RepositoryListModel;
import com.miretra.seaview.repository.SnapshotColumns;
import com.miretra.util.recent.RecentList;
import com.miretra.widgets.actions.LinkLabel;
import com.miretra.widgets.layout.LayoutUtil;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.ObjectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Settings panel for the settings dialog (UserSettings), as opposed to project settings.
 */
public class JavaBuilderSettingsPanel extends AbstractSettingsPanel implements ChangeListener {
	/**
	 * The repository obtained from the chosen proxy; it is null when no proxy is chosen or the
	 * connection failed, and the project table is then left empty.
	 */
	private AbstractRepository repositoryChooserModel = null;

	private RepositoryChooser repositoryChooser;

	private final JLabel exampleLabel = new JLabel(
			"<html><small><b>Example:</b> To exclude 'c:/abc/test/classes', enter e.g. 'test' or 'abc/test'. To exclude multiple paths, use semi-colon (;) as token separator.");

	private final TitledBorder referenceBuildBorder = new TitledBorder("Reference Build");

	private final TitledBorder excludedPathsBorder = new TitledBorder("Excluded paths");

	private final JLabel projectsLabel = new JLabel("Projects");

	private final JLabel snapshotsLabel = new JLabel("Snapshots");

	private final ObjectTable projectList = new ObjectTable(false);

	private final ObjectTableModel projectModel = new ObjectTableModel(false);

	private final ObjectTable snapshotList = new ObjectTable(false);

	private final ObjectTableModel snapshotModel = new ObjectTableModel(false);

	private final TitledBorder errorsBorder = new TitledBorder("Errors/Warnings");

	private final JLabel violationsLabel = new JLabel("Report dependencies that violate architecture as: ");

	private final SeverityComboBox violationsSeverityBox = new SeverityComboBox();

	private final JLabel newViolationsLabel = new JLabel("Report new dependencies that violate architecture as: ");

	private final SeverityComboBox newViolationsSeverityBox = new SeverityComboBox();

	private final JCheckBox excludeClassesCheckBox = new JCheckBox("Exclude classes on path(s): ");

	private final JTextField excludePathsField = new JTextField();

	/**
	 * Created in updateControls before the table columns and the chooser, which all take it as
	 * their data source.
	 */
	private RepositoryListModel recentsList;

	public JavaBuilderSettingsPanel() {
		// updateControls builds the entire layout and adds listeners, so it runs here once;
		// applySettings later only changes values in the existing controls.
		updateControls();
	}

	@Override
	protected void updateControls() {
		// seaviewContext and iconSource are inherited fields, so they must already be set when
		// this runs from the constructor.
		this.recentsList = new RepositoryListModel(seaviewContext, iconSource);

		this.projectModel.addColumn(new ProjectColumns.ProjectNameColumn(this.recentsList));
		this.projectModel.addColumn(new ProjectColumns.ProjectDetailColumn());

		projectList.setModel(projectModel);
		projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.snapshotModel.addColumn(new SnapshotColumns.SnapshotNameColumn(this.recentsList));
		this.snapshotModel.addColumn(new SnapshotColumns.SnapshotDetailColumn());
		snapshotList.setModel(snapshotModel);
		snapshotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane projectsPane = projectList.createScrollPane();
		JScrollPane snapshotsPane = snapshotList.createScrollPane();
		// The snapshot pane always shows its vertical bar, so its width does not change as rows
		// come and go.
		snapshotsPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Both list viewports get the same size: 200 pixels wide and five rows high, for example
		// 80 pixels at a row height of 16.
		Dimension dim = new Dimension(200, 5 * snapshotList.getRowHeight());
		projectsPane.getViewport().setPreferredSize(dim);
		snapshotsPane.getViewport().setPreferredSize(dim);

		// - - - - - - - Reference Build panel: - - - - - - - 

		Box projPanel = Box.createVerticalBox();
		LayoutUtil.addRow(projPanel, new Object[] { projectsLabel, null }, 0);

		LayoutUtil.addRow(projPanel, new Object[] { projectsPane }, 0);

		Box snapPanel = Box.createVerticalBox();
		LayoutUtil.addRow(snapPanel, new Object[] { snapshotsLabel, null }, 0);

		LayoutUtil.addRow(snapPanel, new Object[] { snapshotsPane }, 0);

		Box lists = Box.createHorizontalBox();
		LayoutUtil.addRow(lists, new Object[] { projPanel }, 0);

		LayoutUtil.addRow(lists, new Object[] { snapPanel }, 0);
		lists.setBorder(new EmptyBorder(2, 5, 2, 5));

		Box panel = Box.createHorizontalBox();

		// The recent list is attached before the chooser is constructed on this model.
		this.recentsList.setRecentList(new RecentList(5));

		this.repositoryChooser = new RepositoryChooser(this.recentsList, null);
		// Registering the panel makes stateChanged call connectRepository on each chooser change
		// with no project or snapshot names, so the first project and first snapshot rows end up
		// selected.
		this.repositoryChooser.addSelectionListener(this);
		LayoutUtil.addRow(panel, new Object[] { this.repositoryChooser }, 0);

		Box buildP = Box.createVerticalBox();
		LayoutUtil.addRow(buildP, new Object[] { panel }, 0);
		buildP.setBorder(new EmptyBorder(0, 5, 2, 5));

		Box builds = Box.createVerticalBox();
		LayoutUtil.addRow(builds, new Object[] { buildP }, 0);

		LayoutUtil.addRow(builds, new Object[] { lists }, 0);
		builds.setBorder(referenceBuildBorder);

		// - - - - - - - Violations as error - - - - - - - - - -

		JPanel violationsSeverityPanel = new JPanel(new BorderLayout());
		violationsSeverityPanel.add(violationsLabel, "West");
		violationsSeverityPanel.add(violationsSeverityBox, "East");
		violationsSeverityPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

		JPanel newViolationsSeverityPanel = new JPanel(new BorderLayout());
		newViolationsSeverityPanel.add(newViolationsLabel, "West");
		newViolationsSeverityPanel.add(newViolationsSeverityBox, "East");
		newViolationsSeverityPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

		Box errorsPanel = Box.createVerticalBox();
		LayoutUtil.addRow(errorsPanel, new Object[] { violationsSeverityPanel, null }, 0);

		LayoutUtil.addRow(errorsPanel, new Object[] { newViolationsSeverityPanel, null }, 0);

		errorsPanel.setBorder(errorsBorder);

		// - - - - - - - Panel checking - - - - - - - - 

		JPanel checkPanel = new JPanel(new BorderLayout());

		// help link, only when the brand provides a help URL
		LinkLabel help = null;
		// The help link exists only when the brand returns a URL; the click handler reads the URL
		// again when it is clicked.
		if (Branding.getBrand().getPluginHelpURL() != null) {
			help = new LinkLabel("  what's this?");
			help.setForeground(Color.BLUE);
			help.addLinkListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					BrowserLauncher.openURL(Branding.getBrand().getPluginHelpURL());
				}
			});
		}

		// The group keeps the inherited always, on-demand and never buttons mutually exclusive;
		// applySettings and getSettings map them to the enabled and on-demand flags.
		ButtonGroup group = new ButtonGroup();

		JPanel freqPanel = new JPanel(new FlowLayout());
		freqPanel.add(checkLabel);

		freqPanel.add(alwaysButton);
		group.add(alwaysButton);

		freqPanel.add(onDemandButton);
		group.add(onDemandButton);

		freqPanel.add(neverButton);
		group.add(neverButton);

		checkPanel.add(freqPanel, "West");
		if (help != null) {
			checkPanel.add(help, "East");
		}

		checkPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		excludeClassesCheckBox.addActionListener(actionListener);
		// Caps the field at 150 pixels wide at its natural height and sets the preferred size to
		// match, so the box layout does not stretch it across the row.
		excludePathsField.setMaximumSize(new Dimension(150, excludePathsField.getPreferredSize().height));
		excludePathsField.setPreferredSize(excludePathsField.getMaximumSize());

		Box excludesBox = Box.createVerticalBox();
		LayoutUtil.addRow(excludesBox, new Object[] { excludeClassesCheckBox, excludePathsField, null }, 10);
		LayoutUtil.addRow(excludesBox, new Object[] { exampleLabel, null }, 0);
		excludesBox.setBorder(excludedPathsBorder);

		Box panels = Box.createVerticalBox();
		LayoutUtil.addRow(panels, new Object[] { checkPanel, null }, 0);

		LayoutUtil.addRow(panels, new Object[] { builds }, 0);
		LayoutUtil.addRow(panels, new Object[] { errorsPanel }, 0);
		LayoutUtil.addRow(panels, new Object[] { excludesBox }, 0);
		add(panels, BorderLayout.NORTH);

		// Sets the path field's initial enabled state from the check box before any listener is
		// attached.
		updateEnablement();

		addListeners();
	}

	@Override
	protected void updateEnablement() {
		super.updateEnablement();
		// The path text can be edited only while the exclude check box is ticked; its text is
		// still read by getSettings either way.
		excludePathsField.setEnabled(excludeClassesCheckBox.isSelected());
	}

	private final String repositoryName() {
		// Returns an empty string when nothing is chosen, and getSettings stores that as the
		// repository name.
		return (this.repositoryChooser.getSelectedProxy() != null) ? this.repositoryChooser.getSelectedProxy().getRepositoryName() : "";
	}

	public final void stateChanged(ChangeEvent e) {
		// Connects to the newly chosen proxy; the null names mean no particular project or
		// snapshot is preselected.
		this.connectRepository(this.repositoryChooser.getSelectedProxy(), null, null);
	}

	private synchronized void addListeners() {
		violationsSeverityBox.addActionListener(severityListener);
		newViolationsSeverityBox.addActionListener(severityListener);
		projectList.getSelectionModel().addListSelectionListener(projectSelectionListener);
		snapshotList.getSelectionModel().addListSelectionListener(snapshotSelectionListener);
	}

	/** listener for severity selections, currently does nothing */
	private final ActionListener severityListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		}
	};

	/** listens for project selection and updates the snapshots */
	private final ListSelectionListener projectSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// Intermediate drag events are skipped, so the snapshots are reloaded once per
			// finished selection change.
			if (!e.getValueIsAdjusting()) {
				populateSnapshots(selectedProject() != null ? selectedProject().getName() : null);
			}
		}
	};

	/** listens for snapshot selection, currently does nothing */
	private final ListSelectionListener snapshotSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
			}
		}
	};

	/** the current selected project, if any */
	private final Depot selectedProject() {
		int pos = projectList.getSelectedRow();
		// -1 means no row is selected; otherwise the row object is the Depot that populateProjects
		// put into the model.
		return pos == -1 ? null : (Depot) projectList.getRowObject(pos);
	}

	/** the current selected snapshot, if any */
	private final Snapshot selectedSnapshot() {
		int pos = snapshotList.getSelectedRow();
		return pos == -1 ? null : (Snapshot) snapshotModel.getRow(pos);
	}

	@Override
	public void setToSettings(UserSettings newSettings) {
		// The value returned by getSettings is discarded; applySettings then overwrites every
		// control from the new settings.
		getSettings();
		applySettings(newSettings);
	}

	private void applySettings(UserSettings newSettings) {
		// A null argument is replaced by a fresh UserSettings bound to this panel, so the controls
		// show its defaults.
		if (newSettings == null) {
			newSettings = new UserSettings(this);
		}

		// Enabled without on-demand selects "always", enabled with on-demand selects "on demand",
		// and disabled selects "never". getSettings reverses this: enabled is true when either of
		// the first two is selected.
		alwaysButton.setSelected(newSettings.isEnabled() && !newSettings.isOnDemand());
		onDemandButton.setSelected(newSettings.isEnabled() && newSettings.isOnDemand());
		neverButton.setSelected(!newSettings.isEnabled());

		// The chooser is refreshed only when addRecent reports a change, so the proxy appears
		// among the recent entries.
		if (recentsList.getRecentList().addRecent(newSettings.getRepositoryProxy())) {
			repositoryChooser.refresh();
		}
		// Passes the stored project and snapshot names so that the matching rows are preselected
		// after connecting.
		connectRepository(newSettings.getRepositoryProxy(), newSettings.getProject(), newSettings.getSnapshot());

		// The listener is detached while the selection is set by code and then reattached, so
		// loading settings does not count as a user choice; the same is done for the second box.
		violationsSeverityBox.removeActionListener(severityListener);
		violationsSeverityBox.setSelectedItem(newSettings.getViolationsSeverity());
		violationsSeverityBox.addActionListener(severityListener);

		newViolationsSeverityBox.removeActionListener(severityListener);
		newViolationsSeverityBox.setSelectedItem(newSettings.getNewViolationsSeverity());
		newViolationsSeverityBox.addActionListener(severityListener);

		excludeClassesCheckBox.setSelected(newSettings.isExcludesEnabled());
		excludePathsField.setText(newSettings.getExcludePaths());

		updateEnablement();

		this.repaint();
	}

	@Override
	public UserSettings getSettings() {
		// Each call builds a new UserSettings from the current control state; with no project or
		// snapshot row selected, empty strings are stored.
		UserSettings settings = new UserSettings(this);

		settings.setEnabled(alwaysButton.isSelected() || onDemandButton.isSelected());
		settings.setOnDemand(onDemandButton.isSelected());
		settings.setRepository(repositoryName());

		if (this.selectedProject() != null) {
			settings.setProject(this.selectedProject().getName());
		} else {
			settings.setProject("");
		}
		if (this.selectedSnapshot() != null) {
			// The first snapshot row is the one populateSnapshots creates with "(most recent)",
			// the text that JavaBuilderSettings.connectTo maps to the depot's latest snapshot.
			settings.setSnapshot(this.selectedSnapshot().getLabel());
		} else {
			settings.setSnapshot("");
		}

		// The casts require both severity boxes to hold String items.
		settings.setViolationsSeverity((java.lang.String) violationsSeverityBox.getSelectedItem());
		settings.setNewViolationsSeverity((java.lang.String) newViolationsSeverityBox.getSelectedItem());

		settings.setExcludesEnabled(excludeClassesCheckBox.isSelected());
		settings.setExcludePaths(excludePathsField.getText());

		return settings;
	}

	public RecentList getRecentsList() {
		return this.recentsList.getRecentList();
	}

	public void setRecentsList(RecentList recentsList) {
		// The chooser is refreshed so it shows the entries of the replacement list.
		this.recentsList.setRecentList(recentsList);
		this.repositoryChooser.refresh();
	}

	protected synchronized void connectRepository(OpenSourceRepository proxy, String projToLoad, String snapToLoad) {
		// The model and error are reset first, so a failed connection leaves an error message and
		// both tables empty rather than showing data from the previous repository.
		repositoryChooserModel = null;

		errorMessage = null;
		if (proxy != null) {
			try {
				repositoryChooserModel = proxy.connect(seaviewContext);
			} catch (Exception e) {
				errorMessage = "Could not connect to: " + proxy;
			}
		} else {
			errorMessage = "Could not connect to null repository";
		}

		// Projects are filled before snapshots because populateSnapshots reads the project row
		// that populateProjects has just selected.
		populateProjects(projToLoad);
		populateSnapshots(snapToLoad);
	}

	private void populateProjects(String name) {
		projectList.getSelectionModel().removeListSelectionListener(projectSelectionListener);
		projectModel.clear();
		if (repositoryChooserModel != null) {
			// The selection defaults to row 0. When several depots share the name, the last one
			// wins; a null or unmatched name selects the first row.
			int sel = 0;
			List ps = new ArrayList();
			for (int i = 0; i < repositoryChooserModel.getDepotCount(); i++) {
				ps.add(repositoryChooserModel.getDepot(i)); // include Depot proxy
				if (name != null && repositoryChooserModel.getDepot(i).getName().equals(name)) {
					sel = i;
				}
			}

			projectModel.setRows(ps);
			if (projectModel.getRowCount() > 0) { // reset the selection:
				// The project listener is detached at this point, so this selection does not
				// refill the snapshots; connectRepository does that explicitly next.
				projectList.getSelectionModel().setSelectionInterval(sel, sel);
			}
			projectList.scrollRectToVisible(projectList.getCellRect(sel, 0, true));
			// The count comes from the repository's depot count, for example "Projects (3):".
			projectsLabel.setText("Projects (" + repositoryChooserModel.getDepotCount() + "):");
		} else {
			projectsLabel.setText("Projects:");
		}
		projectList.getSelectionModel().addListSelectionListener(projectSelectionListener);
	}

	private void populateSnapshots(String selection) {
		snapshotList.getSelectionModel().removeListSelectionListener(snapshotSelectionListener);
		snapshotModel.clear();

		// Reads the table rather than a stored field, so a project the user has just clicked is
		// picked up.
		Depot currentProject = selectedProject(); // may have just been changed by the user
		if (currentProject != null) {
			try {
				// A failed refresh is only logged; the depot's current snapshot list is used
				// instead.
				currentProject.refresh(); // in case it has changed since connecting...
			} catch (Exception e) {
				HeadwayLogger.severe("could not refresh depot?????");
			}

			List snapshots = new ArrayList(currentProject.getSnapshots());
			// A pseudo snapshot labelled "(most recent)" is inserted at index 0. A depot with
			// three snapshots therefore shows four rows, and a null selection picks the pseudo
			// row.
			snapshots.add(0, new Snapshot(currentProject, "(most recent)"));
			snapshotModel.setRows(snapshots);
			int sel = 0;
			// The null check in the loop condition skips matching entirely for a null selection;
			// with duplicate labels the last match is selected.
			for (int i = 0; selection != null && i < snapshots.size(); i++) {
				if (((Snapshot) snapshots.get(i)).getLabel().equals(selection)) {
					sel = i;
				}
			}
			// The inserted pseudo row guarantees at least one row whenever a project is selected.
			if (snapshotModel.getRowCount() > 0) { // reset the selection:
				snapshotList.getSelectionModel().setSelectionInterval(sel, sel);
			}
			snapshotList.scrollRectToVisible(snapshotList.getCellRect(sel, 0, true));
			// The count comes from getNumSnapshots on the depot, not from the table, so the
			// inserted pseudo row is not included.
			snapshotsLabel.setText("Snapshots (" + currentProject.getNumSnapshots() + "):");
		} else {
			snapshotsLabel.setText("Snapshots:");
		}
		snapshotList.getSelectionModel().addListSelectionListener(snapshotSelectionListener);
	}
}
