/*
 * Wizard panel for choosing a repository, a project series and optionally one of its snapshots. A
 * repository change reconnects the project table with no preferred name, and a table selection
 * change rebuilds the snapshot combo and revalidates. On creation the panel reconnects to the last
 * project stored under the recents options node, and apply writes the chosen project's name back
 * there.
 */
package com.miretra.seaview.repositories;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presents UI for choosing a {@link Repository} and
 * {@link SnapshotSeries}.
 */
public abstract class DepotChooserPanel extends SettingsPanel implements ChangeListener, ListSelectionListener {

    //	context
    private final ProjectContext context;

    //	repository chooser
    private final RepositoryChooserPanel projectModel;

    //	table of projects
    protected final RepositoryList projectTable;
    protected final JScrollPane scrollPane;

    /**
     * Always filled and refreshed, but added to the layout only when hasSnapshotSelector returns
     * true; entry 0 is a placeholder that means the table's own selection.
     */
    private final JComboBox snapshotCombo;

    private final Box optionsBox;

    public DepotChooserPanel(ProjectContext context) {
        this(context, null);
    }

    public DepotChooserPanel(ProjectContext context, ActionHandler defaultHandler) {

        this.context = context;

        if (!context.isClient()) {
            throw new RuntimeException("This panel only works for the client environment!");
        }

        //  setup the repository model
        projectModel = new RepositoryChooserPanel(context, defaultHandler);

        //  set up the projects table
        projectTable = new RepositoryList(context);
        scrollPane = projectTable.getScrollPane();

        snapshotCombo = new JComboBox();
        // Index 0 is the placeholder; getSelectedProject treats any index above 0 as an explicit
        // snapshot label.
        snapshotCombo.addItem("(most recent)");
        snapshotCombo.setMaximumSize(new Dimension(200, snapshotCombo.getPreferredSize().height));
        snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

        optionsBox = Box.createVerticalBox();
        // A positive indent from the hook becomes an empty left border; the default of 0 adds no
        // border.
        if (getIndent() > 0) {
            optionsBox.setBorder(BorderFactory.createEmptyBorder(0, getIndent(), 0, 0));
        }

        addRow(optionsBox, new Object[]{"Repository: ", null}, 3);
        addRow(optionsBox, new Object[]{projectModel}, 3);
        addRow(optionsBox, new Object[]{"Projects: ", null}, 3);
        addRow(optionsBox, new Object[]{projectTable.getScrollPane()}, 10);

        if (hasSnapshotSelector()) {
            addRow(optionsBox, new Object[]{null, "Snapshot: ", snapshotCombo}, 0);
        }

        setLayout(new BorderLayout());
        add(optionsBox, BorderLayout.CENTER);

        //  add listeners; the project model listener is added after the
        //  initial selection below
        projectTable.getSelectionModel().addListSelectionListener(this);

        String lastProjectName = context.getOptions().getNode("recents").getString("last-project");

        // Runs while only the table listener is attached, so the initial connection to the
        // remembered project does not also reach stateChanged.
        selectSnapshot(lastProjectName);

        projectModel.addChangeListener(this);

        //  finish the dialog on a double click
        projectTable.addMouseListener(new ProjectClickAdapter(this));
    }

    protected int getIndent() {
        return 0;
    }

    protected boolean hasSnapshotSelector() {
        return false;
    }

    @Override
    public void load(Object settings) {
    }

    @Override
    public String getError() {
        // Only the table's selection is checked; a combo entry that matches no snapshot falls back
        // to the table's snapshot in getSelectedProject.
        if (projectTable.getSelectedProject() == null) return "Please select a repository project";
        return null;
    }

    @Override
    public boolean apply(Object settings) {
        if (getSelectedProject() != null) {
            // Only the series name is stored, not the chosen snapshot, so the next panel reopens
            // that project.
            context.getOptions().getNode("recents").setString("last-project", projectTable.getSelectedSnapshot().getProject().getName());
        }
        return true;
    }

    /**
     * Returns the selected repository
     */
    public Repository getRepository() {
        return projectTable.getRepository();
    }

    /**
     * Returns the selected series
     */
    public SnapshotSeries getProjectSeries() {
        return projectTable.getSelectedProject();
    }

    /**
     * Returns the selected project snapshot. This is the table's selected
     * snapshot, unless the optional {@link #snapshotCombo} is shown and an
     * entry other than the first is selected. Overrideable.
     */
    public Snapshot getSelectedProject() {
        Snapshot selected = projectTable.getSelectedSnapshot();

        //  if the selector is shown, check selection
        if (hasSnapshotSelector() && snapshotCombo.getSelectedIndex() > 0) {
            String snapId = (String) snapshotCombo.getSelectedItem();
            SnapshotSeries series = projectTable.getSelectedProject();
            if (series != null) {
                Snapshot snapshot = series.findSnapshot(snapId);
                if (snapshot != null && snapshot != selected) {
                    selected = snapshot;
                }
            }
        }

        return selected;
    }

    public void select(ModelLocator locator) {
        try {
            if (locator != null) {
                // The change listener is detached while the repository is added, so adding it does
                // not trigger stateChanged and a reconnect with no name; the finally block
                // reattaches it even if adding fails.
                projectModel.removeChangeListener(this);
                try {
                    projectModel.addRepository(locator.root);
                } finally {
                    projectModel.addChangeListener(this);
                }
                selectSnapshot(locator.name);
            }
        } catch (Exception ex) {
            HeadwayLogger.info("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
            HeadwayLogger.logStackTrace(ex);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A new repository selection reconnects the table without a preferred project name.
        selectSnapshot((String) null);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        refreshSnapshots();
        validateSettings();
    }

    /**
     * Refreshes the names in the snapshot list.
     */
    private void refreshSnapshots() {
        // Rebuilt from scratch on every table selection change, so the combo goes back to the
        // placeholder entry.
        snapshotCombo.removeAllItems();
        snapshotCombo.addItem("(most recent)");
        SnapshotSeries series = getProjectSeries();
        if (series != null) {
            for (int i = 0; i < series.getSnapshotCount(); i++) {
                snapshotCombo.addItem(series.getSnapshot(i).getLabel());
            }
        }
    }

    private void selectSnapshot(String name) {

        validateSettings();
        // Validation runs both before and after connecting, so the error state matches the table's
        // contents once the connection completes.
        projectTable.connect(projectModel.getSelectedRepository(), name);
        validateSettings();
    }

    /**
     * Toggles the repository chooser and the table with its scroll pane and header; the
     * double-click handler checks whether the table is enabled, so disabling also stops a double
     * click from finishing the dialog.
     */
    public void setEnabledState(boolean enabled) {
        projectModel.setEnabled(enabled);
        scrollPane.setEnabled(enabled);
        projectTable.setEnabled(enabled);
        projectTable.getTableHeader().setEnabled(enabled);
    }

}
