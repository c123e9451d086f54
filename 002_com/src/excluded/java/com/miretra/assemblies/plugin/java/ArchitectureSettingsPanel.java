/*
 * Swing panel for editing architecture-check settings: the check mode (always, on demand or
 * never), a reference build chosen as repository, then project, then snapshot, the severities for
 * violations and new violations, and excluded class paths. applySettings pushes a UserSettings
 * into the widgets, connecting to its repository and reselecting the project and snapshot by name.
 * getSettings reads the widgets back into a fresh UserSettings. Picking a repository in the
 * chooser runs stateChanged and then connectRepository, which rebuilds the project table and then
 * the snapshot table. Selecting a project rebuilds the snapshots through ProjectSelectionListener.
 * The repository and error message fields are shared state written only by connectRepository.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.AbstractSettingsPanel;
import com.miretra.assemblies.plugin.settings.SeverityComboBox;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.repositories.DateColumn;
import com.miretra.seaview.repositories.DiagramCountColumn;
import com.miretra.seaview.repositories.LabelColumn;
import com.miretra.seaview.repositories.ProjectColumn;
import com.miretra.seaview.repositories.ProjectContext;
import com.miretra.seaview.repositories.RepositoryChooserPanel;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.action.LinkLabel;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.event.ListSelectionListener;

public class ArchitectureSettingsPanel
      extends AbstractSettingsPanel implements ChangeListener {

   /**
    * Field initializers run before this body, so the tables, labels, combo boxes and selection
    * listeners that initialise wires up already exist.
    */
   public ArchitectureSettingsPanel() {
      initialise();
   }

   /**
    * The connected repository, or null when no location was given or the connection threw.
    * connectRepository resets it on every call and refreshProjects reads it to fill the project
    * table.
    */
   private Repository repository = null;

   /**
    * Model shared by the project column, the snapshot label column and the repository chooser. It
    * also holds the recents list returned by getRecentsList.
    */
   private ProjectContext repositoryModel;
   private RepositoryChooserPanel recentsBox;

   private final JLabel exampleLabel = new
         JLabel("<html><small><b>Example:</b> To exclude 'c:/abc/test/classes', enter e.g. " +
         "'test' or 'abc/test'. To exclude multiple paths, use semi-colon (;) as token separator.");

   private final TitledBorder referenceBuildBorder = new TitledBorder("Reference Build");

   private final TitledBorder excludedPathsBorder = new TitledBorder("Excluded paths");

   private final JLabel projectsLabel = new JLabel("Projects");
   private final JLabel snapshotsLabel = new JLabel("Snapshots");

   private final SortableTable projectTable = new SortableTable(false);

   private final SortableTableModel projectTableModel = new SortableTableModel(false);

   private final SortableTable snapshotTable = new SortableTable(false);

   private final SortableTableModel snapshotTableModel = new SortableTableModel(false);

   private final TitledBorder errorsBorder = new TitledBorder("Errors/Warnings");

   private final JLabel violationsLabel = new JLabel("Report dependencies that violate architecture as: ");

   private final SeverityComboBox violationsSeverity = new SeverityComboBox();

   private final JLabel newViolationsLabel = new JLabel("Report new dependencies that violate architecture as: ");

   private final SeverityComboBox newViolationsSeverity = new SeverityComboBox();

   private final JCheckBox excludeCheckBox = new JCheckBox("Exclude classes on path(s): ");

   private final JTextField excludePathsField = new JTextField();

   @Override
   protected void initialise() {
      // Built from the inherited context and imageSource, so it must be created before the columns
      // and the chooser that take it as an argument.
      repositoryModel = new ProjectContext(context, imageSource);
      projectTableModel.addColumn(new ProjectColumn(repositoryModel));
      projectTableModel.addColumn(new DiagramCountColumn());
      projectTable.setModel(projectTableModel);
      // Single selection lets getSelectedRow name exactly one project, which getSelectedProject
      // and refreshSnapshots depend on.
      projectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      snapshotTableModel.addColumn(new LabelColumn(repositoryModel));
      snapshotTableModel.addColumn(new DateColumn());
      snapshotTable.setModel(snapshotTableModel);
      snapshotTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JScrollPane scrollPane1 = projectTable.getScrollPane();
      JScrollPane scrollPane2 = snapshotTable.getScrollPane();

      // patch up display
      scrollPane2.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      // Both tables share one size, 200 pixels wide and five snapshot rows tall. For example, a
      // row height of 16 gives 200 by 80.
      Dimension d = new Dimension(200, 5 * snapshotTable.getRowHeight());
      scrollPane1.getViewport().setPreferredSize(d);
      scrollPane2.getViewport().setPreferredSize(d);

      Box cb1 = Box.createVerticalBox();
      SettingsPanel.addRow(cb1, new Object[] { projectsLabel, null }, 0);
      SettingsPanel.addRow(cb1, new Object[] { scrollPane1 }, 0);

      Box cb2 = Box.createVerticalBox();
      SettingsPanel.addRow(cb2, new Object[] { snapshotsLabel, null }, 0);
      SettingsPanel.addRow(cb2, new Object[] { scrollPane2 }, 0);

      Box box = Box.createHorizontalBox();
      SettingsPanel.addRow(box, new Object[] { cb1 }, 0);
      SettingsPanel.addRow(box, new Object[] { cb2 }, 0);
      box.setBorder(new EmptyBorder(2, 5, 2, 5));

      Box box2 = Box.createHorizontalBox();

      // The recents list must be set before the chooser is built from this model. setRecentsList
      // can replace it later and refreshes the chooser.
      repositoryModel.setRecents(new RecentsList(5));
      recentsBox = new RepositoryChooserPanel(repositoryModel,
            null);

      // Every change in the chooser reaches stateChanged, which reconnects to the newly selected
      // repository.
      recentsBox.addChangeListener(this);

      SettingsPanel.addRow(box2, new Object[] { recentsBox }, 0);

      Box box2b = Box.createVerticalBox();
      SettingsPanel.addRow(box2b, new Object[] { box2 }, 0);
      box2b.setBorder(new EmptyBorder(0, 5, 2, 5));

      Box sourceBox = Box.createVerticalBox();
      SettingsPanel.addRow(sourceBox, new Object[] { box2b }, 0);
      SettingsPanel.addRow(sourceBox, new Object[] { box }, 0);
      sourceBox.setBorder(referenceBuildBorder);

      JPanel violatePanel = new JPanel(new BorderLayout());
      violatePanel.add(violationsLabel, BorderLayout.WEST);
      violatePanel.add(violationsSeverity, BorderLayout.EAST);
      violatePanel.setBorder(new EmptyBorder(2, 5, 2, 5));

      JPanel violatesNewPanel = new JPanel(new BorderLayout());
      violatesNewPanel.add(newViolationsLabel, BorderLayout.WEST);
      violatesNewPanel.add(newViolationsSeverity, BorderLayout.EAST);
      violatesNewPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

      Box errorBox = Box.createVerticalBox();
      SettingsPanel.addRow(errorBox, new Object[] { violatePanel, null }, 0);
      SettingsPanel.addRow(errorBox, new Object[] { violatesNewPanel, null }, 0);
      errorBox.setBorder(errorsBorder);

      JPanel enabledCheckPanel = new JPanel(new BorderLayout());
      LinkLabel helpLink = null;
      // The help link is built only when the brand supplies a help URL, and then it is placed at
      // the east edge of the mode row.
      if (Branding.getBrand().getPluginHelpURL() != null) {
         helpLink = new LinkLabel("  what's this?");
         helpLink.setForeground(Color.BLUE);
         helpLink.addActionListener(
               new HelpLinkListener(this));
      }

      // Grouping the three inherited mode buttons lets only one be selected at a time, which
      // matches the three exclusive cases applySettings sets.
      ButtonGroup buttonGroup = new ButtonGroup();
      JPanel fp = new JPanel(new FlowLayout());
      fp.add(checkLabel);
      fp.add(alwaysButton);
      buttonGroup.add(alwaysButton);
      fp.add(onDemandButton);
      buttonGroup.add(onDemandButton);
      fp.add(neverButton);
      buttonGroup.add(neverButton);

      enabledCheckPanel.add(fp, BorderLayout.WEST);
      if (helpLink != null)
         enabledCheckPanel.add(helpLink, BorderLayout.EAST);

      enabledCheckPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      // The inherited action listener reacts to the exclude check box. The path field's enabled
      // state is tied to this box in updateEnabledState.
      excludeCheckBox.addActionListener(actionListener);
      // The maximum is 150 pixels wide at the field's natural height, and the preferred size is
      // set to the same value so the Box layout neither stretches nor shrinks the field.
      excludePathsField.setMaximumSize(new Dimension(150,
            excludePathsField.getPreferredSize().height));
      excludePathsField.setPreferredSize(excludePathsField.getMaximumSize());

      Box excludedBox = Box.createVerticalBox();
      SettingsPanel.addRow(excludedBox,
            new Object[] { excludeCheckBox, excludePathsField, null }, 10);
      SettingsPanel.addRow(excludedBox, new Object[] { exampleLabel, null }, 0);
      excludedBox.setBorder(excludedPathsBorder);

      Box contentBox = Box.createVerticalBox();
      SettingsPanel.addRow(contentBox, new Object[] { enabledCheckPanel, null }, 0);
      SettingsPanel.addRow(contentBox, new Object[] { sourceBox }, 0);
      SettingsPanel.addRow(contentBox, new Object[] { errorBox }, 0);
      SettingsPanel.addRow(contentBox, new Object[] { excludedBox }, 0);

      add(contentBox, BorderLayout.NORTH);

      // Runs after all widgets are built so the path field starts enabled only if the check box is
      // selected. Listeners are added last so building the panel fires none of them.
      updateEnabledState();

      addListeners();
   }

   @Override
   protected void updateEnabledState() {
      super.updateEnabledState();

      // Excluded paths can be edited only while excluding is switched on. Their text is kept, and
      // getSettings still saves it either way.
      excludePathsField.setEnabled(excludeCheckBox.isSelected());
   }

   /**
    * Returns an empty string when no repository is selected, and getSettings stores that as the
    * repository.
    */
   private final String getSelectedRepositoryName() {
      return recentsBox.getSelectedRepository() != null
            ? recentsBox.getSelectedRepository().getUrlString()
            : "";
   }

   @Override
   public final void stateChanged(ChangeEvent e) {
      // No project or snapshot name is passed, so the refresh selects the first project and the
      // first snapshot row, "(most recent)".
      connectRepository(recentsBox.getSelectedRepository(), null, null);
   }

   private final ActionListener severityListener = new ArchitectureSettingsActionListener(this);

   private final ListSelectionListener projectSelectionListener = new ProjectSelectionListener(this);

   private final ListSelectionListener snapshotSelectionListener = new SnapshotSelectionListener(this);

   /**
    * The severity listener is shared by both combo boxes. The selection listeners are the same
    * instances that the refresh methods detach and reattach.
    */
   private synchronized void addListeners() {
      violationsSeverity.addActionListener(severityListener);
      newViolationsSeverity.addActionListener(severityListener);
      projectTable.getSelectionModel().addListSelectionListener(projectSelectionListener);
      snapshotTable.getSelectionModel().addListSelectionListener(snapshotSelectionListener);
   }

   /**
    * Returns null when no row is selected (row -1). It has package access so
    * ProjectSelectionListener can read the current project.
    */
   final SnapshotSeries getSelectedProject() {
      int sel = projectTable.getSelectedRow();
      return sel == -1 ? null
            : (SnapshotSeries) projectTable.getRowObject(sel);
   }

   private final Snapshot getSelectedSnapshot() {
      int sel = snapshotTable.getSelectedRow();
      return sel == -1 ? null
            : (Snapshot) snapshotTableModel.getRow(sel);
   }

   @Override
   public void setToSettings(UserSettings settings) {
      applySettings(settings);
   }

   private void applySettings(UserSettings settings) {

      // A null argument is replaced by a new UserSettings(this), so the widgets are always filled
      // from some settings object.
      if (settings == null) settings = new UserSettings(this);

      // Exactly one mode button ends up selected: enabled and not on demand gives always, enabled
      // and on demand gives on demand, and disabled gives never.
      alwaysButton.setSelected(settings.isEnabled()
            && !settings.isOnDemand());
      onDemandButton.setSelected(settings.isEnabled()
            && settings.isOnDemand());
      neverButton.setSelected(!settings.isEnabled());

      // When touch on the recents list returns true, the chooser is refreshed so it shows the
      // stored repository.
      if (repositoryModel.getRecents()
            .touch(settings.getRepositoryProxy())) {
         recentsBox.refresh();
      }

      // Connecting rebuilds both tables, reselecting the saved project and snapshot by name, or
      // the first rows when a name is not found.
      connectRepository(settings.getRepositoryProxy(),
            settings.getProject(), settings.getSnapshot());

      // The listener is removed while the stored severity is selected, so this change does not
      // reach severityListener. It is added back straight after.
      violationsSeverity.removeActionListener(severityListener);
      violationsSeverity.setSelectedItem
            (settings.getViolationsSeverity());
      violationsSeverity.addActionListener(severityListener);

      newViolationsSeverity.removeActionListener(severityListener);
      newViolationsSeverity.setSelectedItem
            (settings.getNewViolationsSeverity());
      newViolationsSeverity.addActionListener(severityListener);

      // The check box is set before updateEnabledState runs below, so the path field's enabled
      // state follows the stored flag.
      excludeCheckBox.setSelected
            (settings.isExcludesEnabled());
      excludePathsField.setText
            (settings.getExcludePaths());

      updateEnabledState();
      repaint();
   }

   @Override
   public UserSettings getSettings() {
      // Mode is saved as two flags: enabled is true for always or on demand, and onDemand is true
      // only for on demand. applySettings reverses this mapping.
      UserSettings settings = new UserSettings(this);

      settings.setEnabled(alwaysButton.isSelected()
            || onDemandButton.isSelected());
      settings.setOnDemand(onDemandButton.isSelected());

      settings.setRepository(getSelectedRepositoryName());

      // An empty project or snapshot name is stored when nothing is selected, and on reload it
      // matches no row, so the first row is chosen.
      if (getSelectedProject() != null)
         settings.setProject(getSelectedProject().getName());
      else
         settings.setProject("");

      if (getSelectedSnapshot() != null)
         settings.setSnapshot(getSelectedSnapshot().getLabel());
      else
         settings.setSnapshot("");

      // The selected items are cast to String, so the severity combo boxes must hold string items.
      settings.setViolationsSeverity
            ((String) violationsSeverity.getSelectedItem());

      settings.setNewViolationsSeverity
            ((String) newViolationsSeverity.getSelectedItem());

      settings.setExcludesEnabled(excludeCheckBox.isSelected());
      settings.setExcludePaths(excludePathsField.getText());

      return settings;
   }

   @Override
   public RecentsList getRecentsList() {
      return repositoryModel.getRecents();
   }

   @Override
   public void setRecentsList(RecentsList recents) {
      repositoryModel.setRecents(recents);
      recentsBox.refresh();
   }

   /**
    * Both fields are cleared first, so a failed or missing location leaves repository null with a
    * message such as "Could not connect to: " followed by the location. Any exception from
    * toRepository is caught here. Projects are refreshed before snapshots because refreshSnapshots
    * reads the project row that refreshProjects selects.
    */
   protected synchronized void connectRepository(RepositoryLocation proxy,
                                                 String projectName,
                                                 String snapshotName) {
      this.repository = null;
      this.errorMessage = null;

      if (proxy != null) {
         try {
            repository = proxy.toRepository(context);
         } catch (Exception e) {
            errorMessage = "Could not connect to: " + proxy;
         }
      } else {
         errorMessage = "Could not connect to null repository";
      }

      refreshProjects(projectName);
      refreshSnapshots(snapshotName);
   }

   /**
    * The project listener is detached while rows and selection change so it does not trigger its
    * own snapshot refresh. connectRepository refreshes the snapshots itself with the saved
    * snapshot name.
    */
   private void refreshProjects(String projectName) {
      projectTable.getSelectionModel().removeListSelectionListener
            (projectSelectionListener);

      projectTableModel.clearRows();

      // With no repository the table stays empty, no row is selected, and the label shows no
      // count.
      if (repository != null) {

         // add in items from repository
         int sel = 0;

         List l = new ArrayList();
         // The selection defaults to row 0, and a later project with the same name replaces an
         // earlier match. For example, with projects a, b, a and the name a, row 2 is selected.
         for (int i = 0; i < repository.count(); i++) {
            l.add(repository.getProject(i));
            if (projectName != null) {
               if (repository.getProject(i).getName().equals(projectName)) {
                  sel = i;
               }
            }
         }

         projectTableModel.setRows(l);

         int selRow;
         // A selection is made only when the repository has projects. Otherwise getSelectedProject
         // returns null and the snapshot table stays empty.
         if (projectTableModel.getRowCount() > 0) {
            selRow = sel;
            projectTable.getSelectionModel().setSelectionInterval(selRow, selRow);
         }


         projectTable.scrollRectToVisible(projectTable
               .getCellRect(sel, 0, true));

         projectsLabel.setText
               ("Projects (" + repository.count() + "):");
      } else {
         projectsLabel.setText("Projects:");
      }

      projectTable.getSelectionModel().addListSelectionListener
            (projectSelectionListener);

   }

   /**
    * Has package access because ProjectSelectionListener calls it when the project selection
    * settles. The snapshot listener is detached during the rebuild, like the project listener in
    * refreshProjects.
    */
   final void refreshSnapshots(String snapshotName) {
      snapshotTable.getSelectionModel().
            removeListSelectionListener(snapshotSelectionListener);
      snapshotTableModel.clearRows();

      SnapshotSeries project = getSelectedProject();

      if (project != null) {

         // Refresh the snapshots
         try {
            // A failed load is only logged, and the snapshots the project already holds are still
            // listed.
            project.loadSnapshots();
         } catch (Exception e) {
            HeadwayLogger.severe("could not refresh depot?????");
         }

         // The snapshots are copied into a new list so the "(most recent)" entry is inserted into
         // the copy, not the project's own list. It always goes at row 0.
         List l = new ArrayList(project.getSnapshots());

         l.add(0, new Snapshot(project, "(most recent)"));

         snapshotTableModel.setRows(l);

         // Selection defaults to row 0, the "(most recent)" entry. A null name skips the search,
         // and the last matching label wins.
         int selRow = 0, sel = 0;
         for (int i = 0; snapshotName != null && i < l.size(); i++)
            if (((Snapshot) l.get(i)).getLabel().equals(snapshotName)) {
               sel = i;
            }

         // The list always holds at least the inserted entry, so a row is always selected here.
         if (snapshotTableModel.getRowCount() > 0) {
            selRow = sel;
            snapshotTable.getSelectionModel().setSelectionInterval(selRow, selRow);
         }


         snapshotTable.scrollRectToVisible
               (snapshotTable.getCellRect(sel, 0, true));

         // The count in the label comes from project.getSnapshotCount(), while the table holds
         // getSnapshots() plus one inserted row.
         snapshotsLabel.setText
               ("Snapshots (" + project.getSnapshotCount() + "):");

      } else
         snapshotsLabel.setText("Snapshots:");

      snapshotTable.getSelectionModel().
            addListSelectionListener(snapshotSelectionListener);
   }

}
