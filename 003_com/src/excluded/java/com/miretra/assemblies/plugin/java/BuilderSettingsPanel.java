package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.BrowserLauncher;
import com.miretra.assemblies.plugin.PluginPanel;
import com.miretra.assemblies.plugin.SeverityComboBox;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.common.recents.RecentsList;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.repochooser.PanelContext;
import com.miretra.seaview.repochooser.ProjectListModel;
import com.miretra.seaview.repochooser.RecentsListener;
import com.miretra.seaview.repochooser.RepositoryChooser;
import com.miretra.widgets.link.HelpLinkButton;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Provides a panel for the user/client to choose all the settings specific to
 * this plugin.
 */
public class BuilderSettingsPanel extends PluginPanel implements
		ChangeListener {

	private Repository repository = null;

	private PanelContext recentsList;

	private RepositoryChooser repositoryChooser;

	// The example, eplanatory label
	private final JLabel exampleLabel = new JLabel(
			"<html><small><b>Example:</b> To exclude 'c:/abc/test/classes', enter e.g. 'test' or 'abc/test'. To exclude multiple paths, use semi-colon (;) as token separator.");

	// The various titled borders
	private final TitledBorder referenceBuildBorder = new TitledBorder(
			"Reference Build");

	private final TitledBorder excludedPathsBorder = new TitledBorder(
			"Excluded paths");

	// Reference build panel components

	private final JLabel projectsLabel = new JLabel("Projects");

	/**
	 * Selection mode 0 set below means only one project or snapshot can be selected at a time.
	 */
	private final SelectableList projectList = new SelectableList(true);

	private final ColumnTableModel projectModel = new ColumnTableModel(true);

	private final JLabel snapshotsLabel = new JLabel("Snapshots");

	private final SelectableList snapshotList = new SelectableList(true);

	private final ColumnTableModel snapshotModel = new ColumnTableModel(true);

	// Report components
	private final TitledBorder errorsBorder = new TitledBorder(
			"Errors/Warnings");

	private final JLabel violationsLabel = new JLabel(
			"Report dependencies that violate architecture as: ");

	private final SeverityComboBox violationsSeverity = new SeverityComboBox();

	private final JLabel newViolationsLabel = new JLabel(
			"Report new dependencies that violate architecture as: ");

	private final SeverityComboBox newViolationsSeverity = new SeverityComboBox();

	private final JCheckBox excludeCheckBox = new JCheckBox(
			"Exclude classes on path(s): ");

	private final JTextField excludePathsField = new JTextField();

	/**
	 * This listener does nothing. It is removed and added back around programmatic changes to the
	 * severities.
	 */
	private final ActionListener emptyActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		}
	};

	/**
	 * Listens for project selections to refresh the snapshot list.
	 */
	private final javax.swing.event.ListSelectionListener projectSelectionListener = new javax.swing.event.ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
			// Changes that are still adjusting are ignored, so the snapshot list reloads only once
			// the selection settles.
			if (!evt.getValueIsAdjusting()) {
				// The depot name is passed as the preferred snapshot label. Unless a snapshot has
				// that label, the first row ("(most recent)") gets selected.
				refreshSnapshots(getSelectedDepot() != null ? getSelectedDepot()
						.getName()
						: null);
			}
		}
	};

	/**
	 * Listens for snapshot selections; takes no action.
	 */
	private final javax.swing.event.ListSelectionListener snapshotSelectionListener = new javax.swing.event.ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
			if (!evt.getValueIsAdjusting()) {
			}
		}
	};

	/**
	 * Create a new panel for the builder
	 */
	public BuilderSettingsPanel() {
		super();
		createComponents();
	}

	/**
	 * The order matters here: the recents context must exist before the columns that use it, and
	 * updateEnabled and addListeners run last, once every component exists.
	 */
	@Override
	protected void createComponents() {
		// Recents list set up
		recentsList = new PanelContext(projectContext, language);

		// Set repository models up
		projectModel.addColumn(new RecentsListener.ProjectColumn(recentsList));

		projectModel.addColumn(new RecentsListener.ProjectInfoColumn());

		projectList.setModel(projectModel);

		projectList.setSelectionMode(0);

		snapshotModel.addColumn(new ProjectListModel.SnapshotColumn(recentsList));

		snapshotModel.addColumn(new ProjectListModel.SnapshotInfoColumn());

		snapshotList.setModel(snapshotModel);

		snapshotList.setSelectionMode(0);

		JScrollPane projectPane = projectList.createScrollPane();

		JScrollPane snapshotPane = snapshotList.createScrollPane();

		snapshotPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// This is 200 pixels wide and five rows tall, shared by both list viewports so the two
		// lists line up.
		Dimension d = new Dimension(200, snapshotList.getRowHeight() * 5);

		projectPane.getViewport().setPreferredSize(d);

		snapshotPane.getViewport().setPreferredSize(d);

		Box projectBox = Box.createVerticalBox();

		ValidatedPanel.addRow(projectBox, new Object[] { projectsLabel, null },
				0);

		ValidatedPanel.addRow(projectBox, new Object[] { projectPane }, 0);

		Box snapshotBox = Box.createVerticalBox();

		ValidatedPanel.addRow(snapshotBox, new Object[] { snapshotsLabel, null },
				0);

		ValidatedPanel.addRow(snapshotBox, new Object[] { snapshotPane }, 0);

		Box projectSnapshotBox = Box.createHorizontalBox();

		ValidatedPanel.addRow(projectSnapshotBox, new Object[] { projectBox },
				0);

		ValidatedPanel.addRow(projectSnapshotBox, new Object[] { snapshotBox },
				0);

		projectSnapshotBox.setBorder(new EmptyBorder(2, 5, 2, 5));

		Box repoBox = Box.createHorizontalBox();

		recentsList.setConfig(new RecentsList(
				5));

		repositoryChooser = new RepositoryChooser(recentsList, null);

		repositoryChooser.addChangeListener(this);

		ValidatedPanel.addRow(repoBox, new Object[] { repositoryChooser }, 0);

		Box repoBox2 = Box.createVerticalBox();

		ValidatedPanel.addRow(repoBox2, new Object[] { repoBox }, 0);

		repoBox2.setBorder(new EmptyBorder(0, 5, 2, 5));

		Box referenceBuildBox = Box.createVerticalBox();

		ValidatedPanel.addRow(referenceBuildBox, new Object[] { repoBox2 }, 0);

		ValidatedPanel.addRow(referenceBuildBox,
				new Object[] { projectSnapshotBox }, 0);

		referenceBuildBox.setBorder(referenceBuildBorder);

		JPanel violationsPanel = new JPanel(new BorderLayout());

		violationsPanel.add(violationsLabel, BorderLayout.WEST);

		violationsPanel.add(violationsSeverity, BorderLayout.EAST);

		violationsPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

		JPanel newViolationsPanel = new JPanel(new BorderLayout());

		newViolationsPanel.add(newViolationsLabel, BorderLayout.WEST);

		newViolationsPanel.add(newViolationsSeverity, BorderLayout.EAST);

		newViolationsPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

		Box errorsAndWarningsBox = Box.createVerticalBox();

		ValidatedPanel.addRow(errorsAndWarningsBox,
				new Object[] { violationsPanel, null }, 0);

		ValidatedPanel.addRow(errorsAndWarningsBox,
				new Object[] { newViolationsPanel, null }, 0);

		errorsAndWarningsBox.setBorder(errorsBorder);

		JPanel buttonsPanel = new JPanel(new BorderLayout());

		// The 'what's this' button
		HelpLinkButton whatsThisButton = null;

		// The help link is shown only when the brand supplies a help URL.
		if (Branding.getBrand().getPluginHelpURL() != null) {
			whatsThisButton = new HelpLinkButton("  what's this?");

			whatsThisButton.setForeground(Color.blue);

			whatsThisButton.addLinkListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					BrowserLauncher.openURL(Branding.getBrand()
							.getPluginHelpURL());
				}
			});
		}

		// 'Enable' radio button group
		ButtonGroup enableButtonGroup = new ButtonGroup();

		JPanel buttonGroupPanel = new JPanel(new FlowLayout());

		buttonGroupPanel.add(modeLabel);

		buttonGroupPanel.add(enabledButton);

		enableButtonGroup.add(enabledButton);

		buttonGroupPanel.add(onDemandButton);

		enableButtonGroup.add(onDemandButton);

		buttonGroupPanel.add(disabledButton);

		enableButtonGroup.add(disabledButton);

		// Assemble button panel from component parts
		buttonsPanel.add(buttonGroupPanel, BorderLayout.WEST);

		if (whatsThisButton != null) {
			buttonsPanel.add(whatsThisButton, BorderLayout.EAST);
		}

		buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Exclude path panel
		excludeCheckBox.addActionListener(excludeActionListener);

		// The maximum width is capped at 150 while the natural height is kept. The same size is
		// then used as the preferred size so BoxLayout does not stretch the field.
		excludePathsField.setMaximumSize(new Dimension(150, excludePathsField.getPreferredSize().height));

		excludePathsField.setPreferredSize(excludePathsField.getMaximumSize());

		Box excludePathsBox = Box.createVerticalBox();

		ValidatedPanel.addRow(excludePathsBox,
				new Object[] { excludeCheckBox, excludePathsField, null }, 10);

		ValidatedPanel.addRow(excludePathsBox,
				new Object[] { exampleLabel, null }, 0);

		excludePathsBox.setBorder(excludedPathsBorder);

		// The outer box for the whole panel
		Box box = Box.createVerticalBox();

		ValidatedPanel.addRow(box, new Object[] { buttonsPanel, null }, 0);

		ValidatedPanel.addRow(box, new Object[] { referenceBuildBox }, 0);

		ValidatedPanel.addRow(box, new Object[] { errorsAndWarningsBox }, 0);

		ValidatedPanel.addRow(box, new Object[] { excludePathsBox }, 0);

		add(box, BorderLayout.NORTH);

		updateEnabled();

		addListeners();
	}

	/**
	 * Sets up the enableds from the various state.
	 */
	@Override
	protected void updateEnabled() {
		super.updateEnabled();
		// The path field can be edited only while the exclude box is ticked.
		excludePathsField.setEnabled(excludeCheckBox.isSelected());
	}

	/**
	 * Get the repository name from the repository chooser.
	 * 
	 * @return the repository name
	 */
	private final String getRepositoryName() {
		// With no repository selected this gives an empty name, not null.
		return repositoryChooser.getSelectedRepo() != null ? repositoryChooser.getSelectedRepo().toExternalString() : "";
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public final void stateChanged(ChangeEvent e) {
		// Picking another repository resets the project and snapshot to the first rows, because no
		// preferences are passed.
		connectRepository(repositoryChooser.getSelectedRepo(), null, null);
	}

	/**
	 * Adds all the plugin panel listeners.
	 */
	private synchronized void addListeners() {
		// Report severity listeners
		violationsSeverity.addActionListener(emptyActionListener);
		newViolationsSeverity.addActionListener(emptyActionListener);

		// List selection listeners
		projectList.getSelectionModel().addListSelectionListener(
				projectSelectionListener);

		snapshotList.getSelectionModel().addListSelectionListener(
				snapshotSelectionListener);
	}

	private final Depot getSelectedDepot() {
		int rowIndex = projectList.getSelectedRow();

		// -1 means nothing is selected.
		return rowIndex == -1 ? null : (Depot) projectList.getRowObject(rowIndex);
	}

	private final Snapshot getSelectedSnapshot() {
		int rowIndex = snapshotList.getSelectedRow();

		return rowIndex == -1 ? null : (Snapshot) snapshotModel.getRow(rowIndex);
	}

	/**
	 * Update all components from the supplied user settings, which is often the
	 * settings that the plugin has after a build.
	 */
	@Override
	public void setToSettings(UserSettings newUset) {
		// get the settings, as we need to check the context again
		// also, if there is no context, we need to provide with a default one
		getSettings();
		updateFromSettings(newUset);
	}

	/**
	 * Updates all components from the supplied settings, using defaults if
	 * none are given.
	 * 
	 * @param newUset
	 *            the settings to show, may be null
	 */
	private void updateFromSettings(UserSettings newUset) {
		UserSettings usetCopy = newUset;

		if (usetCopy == null) {
			// With null settings the defaults come from a UserSettings built for this panel.
			usetCopy = new UserSettings(this);
		}

		// Build enabling.
		enabledButton.setSelected(usetCopy.isEnabled() && !usetCopy.isOnDemand());

		onDemandButton.setSelected(usetCopy.isEnabled() && usetCopy.isOnDemand());

		disabledButton.setSelected(!usetCopy.isEnabled());

		// As this is possibly a remote location, we must be sure it is in the list
		if (recentsList.getProjects()
				.addRecent(usetCopy.getRepositoryProxy())) {
			repositoryChooser.refresh();
		}

		connectRepository(usetCopy.getRepositoryProxy(), usetCopy.getProject(),
				usetCopy.getSnapshot());

		// Severities.
		violationsSeverity.removeActionListener(emptyActionListener);
		violationsSeverity.setSelectedItem(usetCopy.getViolationsSeverity());
		violationsSeverity.addActionListener(emptyActionListener);

		newViolationsSeverity.removeActionListener(emptyActionListener);
		newViolationsSeverity.setSelectedItem(usetCopy.getNewViolationsSeverity());
		newViolationsSeverity.addActionListener(emptyActionListener);

		// Excludes.
		excludeCheckBox.setSelected(usetCopy.isExcludesEnabled());
		excludePathsField.setText(usetCopy.getExcludePaths());

		updateEnabled();
		repaint();
	}

	/**
	 * Get the settings from the panel.
	 * 
	 * @return the user settings
	 */
	@Override
	public UserSettings getSettings() {
		UserSettings usetBuffer = new UserSettings(this);

		// Build enabling.
		usetBuffer.setEnabled(enabledButton.isSelected() || onDemandButton.isSelected());
		// On demand is stored separately from enabled, and enabled is true for both the enabled
		// and the on-demand choices.
		usetBuffer.setOnDemand(onDemandButton.isSelected());

		// Get the repository, project and snapshot names or factory defaults.
		usetBuffer.setRepository(getRepositoryName());

		if (getSelectedDepot() != null) {
			usetBuffer.setProject(getSelectedDepot().getName());
		} else {
			// An empty string, not null, stands for no project. The same holds for no snapshot
			// below.
			usetBuffer.setProject("");
		}

		if (getSelectedSnapshot() != null) {
			usetBuffer.setSnapshot(getSelectedSnapshot().getLabel());
		} else {
			usetBuffer.setSnapshot("");
		}

		// Severities.
		usetBuffer.setViolationsSeverity((String) violationsSeverity.getSelectedItem());
		usetBuffer.setNewViolationsSeverity((String) newViolationsSeverity.getSelectedItem());

		// Excludes.
		usetBuffer.setExcludesEnabled(excludeCheckBox.isSelected());
		usetBuffer.setExcludePaths(excludePathsField.getText());

		return usetBuffer;
	}

	/**
	 * Get the recentsList property
	 */
	public RecentsList getRecentsList() {
		return recentsList.getProjects();
	}

	/**
	 * Set the recents list so that we can display it.
	 */
	public void setRecentsList(RecentsList aList) {
		recentsList.setConfig(aList);

		// Force a display update in the drop down...
		repositoryChooser.refresh();
	}

	/**
	 * This is synchronized so that a repository change and a settings update cannot interleave
	 * their rebuilding of the lists.
	 */
	protected synchronized void connectRepository(SourceLocation loc,
			String preferredProject, String preferredSnapshot) {
		// Both fields are cleared first, so a failed connection leaves repository null and the
		// lists empty.
		repository = null;
		errorMessage = null;

		if (loc != null) {
			try {
				repository = loc.createAccessor(projectContext);
			} catch (Exception e) {
				errorMessage = "Could not connect to: " + loc;
			}
		} else {
			errorMessage = "Could not connect to null repository";
		}

		refreshProjects(preferredProject);
		// Snapshots are loaded for whichever project refreshProjects selected. This has to come
		// after it.
		refreshSnapshots(preferredSnapshot);
	}

	/**
	 * Refresh the projects using the repository.
	 * 
	 * @param preferredProject
	 */
	private void refreshProjects(String preferredProject) {
		// The listener is detached while the rows are rebuilt, so that the selection made here
		// does not set off its own snapshot refresh. It is attached again at the end.
		projectList.getSelectionModel().removeListSelectionListener(
				projectSelectionListener);

		projectModel.clearRows();

		if (repository != null) {
			int selectedIndex = 0;
			List projectArray = new ArrayList();

			for (int i = 0; i < repository.getDepotCount(); ++i) {
				projectArray.add(repository.getDepot(i));

				// Record the index if we find a match
				if (preferredProject != null && repository.getDepot(i).getName().equals(preferredProject)) {
					// When names repeat, the last matching depot wins. With no match the first row
					// is selected.
					selectedIndex = i;
				}
			}

			projectModel.setRows(projectArray);

			// Select first (could be preferred) row if present
			if (projectModel.getRowCount() > 0) {
				projectList.getSelectionModel().setSelectionInterval(
						selectedIndex, selectedIndex);
			}

			// Make sure it is in view
			projectList.scrollRectToVisible(projectList.getCellRect(
					selectedIndex, 0, true));

			// Show the project count in the title
			projectsLabel.setText("Projects (" + repository.getDepotCount() + "):");
		} else {
			// No repository connected
			projectsLabel.setText("Projects:");
		}

		projectList.getSelectionModel().addListSelectionListener(
				projectSelectionListener);
	}

	/**
	 * Refresh the snapshots using the selected repository.
	 * 
	 * @param preferredSnapshot
	 */
	private void refreshSnapshots(String preferredSnapshot) {
		snapshotList.getSelectionModel().removeListSelectionListener(
				snapshotSelectionListener);

		snapshotModel.clearRows();

		Depot currentProject = getSelectedDepot();

		if (currentProject != null) {
			try {
				// A refresh that fails is only logged, and whatever snapshots the depot already
				// holds are still listed.
				currentProject.refresh();
			} catch (Exception e) {
				System.err.println("could not refresh depot?????");
			}

			List snapshotArray = new ArrayList(currentProject.getSnapshots());
			// A placeholder labelled "(most recent)" is always put at index 0. The row count is
			// therefore at least 1, while the label below shows only the real snapshot count.
			snapshotArray.add(0, new Snapshot(currentProject,
					"(most recent)"));
			snapshotModel.setRows(snapshotArray);

			int selectedRow = 0;

			// Select whichever snapshot is preferred
			for (int i = 0; preferredSnapshot != null && i < snapshotArray.size(); ++i) {
				Snapshot aSnapshot = (Snapshot) snapshotArray.get(i);

				if (aSnapshot.getLabel().equals(preferredSnapshot)) {
					// The last matching label wins. With no match, index 0 ("(most recent)") is
					// selected.
					selectedRow = i;
				}
			}

			// Select first (could be preferred) row if present
			if (snapshotModel.getRowCount() > 0) {
				snapshotList.getSelectionModel().setSelectionInterval(
						selectedRow, selectedRow);
			}

			// Make sure it is in view
			snapshotList.scrollRectToVisible(snapshotList.getCellRect(
					selectedRow, 0, true));

			// Show the snapshot count in the header
			snapshotsLabel.setText("Snapshots (" + currentProject.getNumSnapshots() + "):");
		} else {
			// No currentProject exists yet...
			snapshotsLabel.setText("Snapshots:");
		}

		// Add the list selection listener back in
		snapshotList.getSelectionModel().addListSelectionListener(
				snapshotSelectionListener);
	}
}
