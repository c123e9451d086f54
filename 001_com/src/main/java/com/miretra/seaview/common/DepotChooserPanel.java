/*
 * Provides a wizard page where the user picks a repository and then one of its projects (depots),
 * optionally with a named snapshot. Choosing a repository in the RepositoryPanel fires
 * stateChanged, which calls connectProject to load that repository into the DepotTable in the
 * background. A row selection then fires valueChanged, which refills the snapshot combo and
 * rechecks validity. The last chosen project name is read from the "recents" options at
 * construction and written back in commitTo, so the same project is picked again next time.
 * Subclasses shape the layout through getIndent and hasSnapshotChooser.
 */
package com.miretra.seaview.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.wizard.WizardPanel;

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

public abstract class DepotChooserPanel extends WizardPanel
    implements ChangeListener, ListSelectionListener
{
    public static final int MODE_OPEN = 1;
    public static final int MODE_ASSOCIATE = 2;
    public static final int MODE_PICK = 3;

    private final SeaviewEnvironment environment;
    private final RepositoryPanel repositoryChooser;
    protected final DepotTable projectTable;
    protected final JScrollPane projectScroll;
    private final JComboBox snapshotCombo;
    private final Box contentBox;

    /**
     * Passes the enabled state on to every child control, since disabling a Swing container does
     * not disable its children.
     */
    @Override
    public void setEnabled(boolean value)
    {
        super.setEnabled(value);
        repositoryChooser.setEnabled(value);
        projectTable.setEnabled(value);
        snapshotCombo.setEnabled(value);
        projectScroll.setEnabled(value);
        contentBox.setEnabled(value);
    }

    public DepotChooserPanel(SeaviewEnvironment environment)
    {
        this(environment, null);
    }

    /**
     * Throws unless the environment is a client one, which holds only after setRecentRepositories
     * was given a non-null list. The kludgeHandler goes straight to the RepositoryPanel and may be
     * null.
     */
    public DepotChooserPanel(SeaviewEnvironment environment, ActionAdapter kludgeHandler)
    {
        this.environment = environment;
        if (!environment.isClientEnvironment())
            throw new RuntimeException("This panel only works for the client environment!");

        repositoryChooser = new RepositoryPanel(environment, kludgeHandler);
        projectTable = new DepotTable(environment);
        projectScroll = projectTable.createScrollPane();
        snapshotCombo = new JComboBox();
        // Index 0 of the combo is always the "(most recent)" placeholder; getSelectedSnapshot
        // treats any index above 0 as an explicit snapshot label.
        snapshotCombo.addItem("(most recent)");
        // Caps the combo at 200 pixels wide while keeping its natural height, and makes that its
        // preferred size so a long label cannot widen the layout.
        snapshotCombo.setMaximumSize(new Dimension(200, snapshotCombo.getPreferredSize().height));
        snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

        contentBox = Box.createVerticalBox();
        // An empty left border of getIndent pixels shifts all rows right; the default of 0 adds no
        // border.
        if (getIndent() > 0)
            contentBox.setBorder(BorderFactory.createEmptyBorder(0, getIndent(), 0, 0));

        addRow(contentBox, new Object[]{"Repository: ", null}, 3);
        addRow(contentBox, new Object[]{repositoryChooser}, 3);
        addRow(contentBox, new Object[]{"Projects: ", null}, 3);
        addRow(contentBox, new Object[]{projectTable.createScrollPane()}, 10);
        if (hasSnapshotChooser())
            addRow(contentBox, new Object[]{null, "Snapshot: ", snapshotCombo}, 0);

        setLayout(new BorderLayout());
        add(contentBox, BorderLayout.CENTER);

        projectTable.getSelectionModel().addListSelectionListener(this);
        // Connects with the project name saved under recents/last-project, so that depot is
        // selected once the load finishes; with no saved name SelectDepotTask selects row 0.
        connectProject(environment.getOptions().getOptions("recents").getString("last-project"));

        repositoryChooser.addChangeListener(this);
        projectTable.addMouseListener(new DepotClickListener(this));
    }

    /**
     * Override to return a positive pixel indent. It is called from the constructor, before a
     * subclass's own fields are set, so it should not depend on them.
     */
    protected int getIndent()
    {
        return 0;
    }

    /**
     * Override to return true to add the snapshot row; this also makes getSelectedSnapshot honour
     * the combo. It too runs during construction.
     */
    protected boolean hasSnapshotChooser()
    {
        return false;
    }

    @Override
    public void init(Object context)
    {
    }

    /**
     * A non-null return is the message shown for an invalid page; the page is invalid while no
     * project row is selected.
     */
    @Override
    public String checkSettings()
    {
        if (projectTable.getSelectedDepot() == null)
            return "Please select a repository project";
        return null;
    }

    /**
     * Saves the selected project's name as last-project so the next panel starts on it; it always
     * reports success.
     */
    @Override
    public boolean commitTo(Object context)
    {
        if (getSelectedSnapshot() != null)
            environment.getOptions().getOptions("recents").setProperty("last-project", projectTable.getSelectedSnapshot().getDepot().getName());

        return true;
    }

    public Repository getSelectedRepository()
    {
        return projectTable.getRepository();
    }

    public Depot getSelectedDepot()
    {
        return projectTable.getSelectedDepot();
    }

    /**
     * Starts from the table's choice, the depot's snapshot at index 0, and replaces it with the
     * entry found by the combo label when the combo is shown and an item past the placeholder is
     * picked. Example: combo index 2 holds the label of snapshot 1, so that entry is returned
     * instead of snapshot 0. A label that matches nothing keeps the table's choice.
     */
    public DepotEntry getSelectedSnapshot()
    {
        DepotEntry snapshot = projectTable.getSelectedSnapshot();
        if (hasSnapshotChooser() && snapshotCombo.getSelectedIndex() > 0)
        {
            String label = (String) snapshotCombo.getSelectedItem();
            Depot project = projectTable.getSelectedDepot();
            if (project != null)
            {
                DepotEntry detail = project.findSnapshotByLabel(label);
                if (detail != null && detail != snapshot)
                {
                    snapshot = detail;
                }
            }
        }

        return snapshot;
    }

    /**
     * Opens the repository with the language pack and selects its first depot through
     * select(DepotProxy). A null proxy or a repository without depots does nothing, and any
     * failure is only logged.
     */
    public void select(RepositoryProxy repository)
    {
        try
        {
            if (repository != null)
            {
                Repository rep = repository.open(LanguagePackLocator.getLanguagePack());
                if (rep.getNumDepots() > 0)
                    select(new DepotProxy(rep.getDepotAt(0)));
            }
        }
        catch (Exception e)
        {
            HeadwayLogger.logStackTrace(e);
        }
    }

    public void select(DepotProxy depot)
    {
        try
        {
            if (depot != null)
            {
                // This panel stops listening while the repository moves to the front, so any
                // change event from the chooser does not start a connect with a null name; the
                // explicit connect below passes the depot's name instead. The finally block
                // restores the listener even if prioritizing throws.
                repositoryChooser.removeChangeListener(this);
                try
                {
                    repositoryChooser.prioritizeRepository(depot.rp);
                }
                finally
                {
                    repositoryChooser.addChangeListener(this);
                }
                connectProject(depot.depotName);
            }
        }
        catch (Exception e)
        {
            //failed autoselect
            HeadwayLogger.info
                ("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
            HeadwayLogger.logStackTrace(e);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // A new repository choice reconnects with no name to keep, so the first depot ends up
        // selected.
        connectProject((String) null);
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        refreshSnapshots();
        checkValidity();
    }

    /**
     * Rebuilds the list of snapshots of the selected depot.
     */
    protected final void refreshList()
    {
        refreshSnapshots();
    }

    private void refreshSnapshots()
    {
        // Rebuilds from scratch with the placeholder first, then one label per snapshot in the
        // depot's order, so combo index i+1 stands for snapshot i.
        snapshotCombo.removeAllItems();
        snapshotCombo.addItem("(most recent)");

        Depot pd = getSelectedDepot();
        if (pd != null)
        {
            for (int i = 0; i < pd.getNumSnapshots(); i++)
            {
                DepotEntry vd = pd.getSnapshotAt(i);
                snapshotCombo.addItem(vd.getLabel());
            }
        }
    }

    private void connectProject(String selectedNameToReset)
    {
        // The connect only starts a background load, so the table contents change later; the row
        // selection made when that load finishes fires valueChanged, which checks validity again.
        checkValidity();
        // with no repository chosen yet (no recent one) there is nothing to connect to
        if (repositoryChooser.getSelectedRepository() != null)
            projectTable.connect(repositoryChooser.getSelectedRepository(), selectedNameToReset);
        checkValidity();
    }

    /**
     * Unlike setEnabled, this leaves the snapshot combo and the content box alone and also toggles
     * the table header.
     */
    public void setChooserEnabled(boolean enabled)
    {
        repositoryChooser.setEnabled(enabled);
        projectScroll.setEnabled(enabled);
        projectTable.setEnabled(enabled);
        projectTable.getTableHeader().setEnabled(enabled);
    }
}
