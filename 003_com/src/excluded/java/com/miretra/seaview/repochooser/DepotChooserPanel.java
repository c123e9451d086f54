package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.widgets.link.ActionHolder;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for choosing the repository <i>and</i> the depot within it. This only
 * works in the client environment, i.e. when the context has a project list. The
 * {@link #getSelectedSnapshot()} gives the user's choice.
 *
 */

public abstract class DepotChooserPanel extends ValidatedPanel implements ChangeListener, ListSelectionListener {

    public static final int ROW_LABEL = 1;

    public static final int ROW_FIELD = 2;

    public static final int ROW_SPACER = 3;

    private final PanelContext context;

    private final RepositoryChooser chooser;

    protected final DepotTable depotTable;

    protected final JScrollPane scrollPane;

    private final JComboBox snapshotCombo;

    private final Box panelBox;

    /**
     * Creates the panel without an action for creating repositories.
     */
    public DepotChooserPanel(PanelContext context) {
        this(context, null);
    }

    /**
     * Constructor allowing an action to be specified to allow creation of
     * repositories.
     *
     * @param CreateRepo an action that can be assigned to a button to
     *            create a new repository.
     */
	public DepotChooserPanel(PanelContext context, ActionHolder CreateRepo) {
        this.context = context;
        // The check runs before any widget is built, so a context without a project list fails
        // here rather than inside RepositoryChooser, which reads the list on construction.
        if (!context.hasProjects())
            throw new RuntimeException("This panel only works for the client environment!");

        chooser = new RepositoryChooser(context, CreateRepo);
        depotTable = new DepotTable(context);
        scrollPane = depotTable.getScrollPane();

        snapshotCombo = new JComboBox();
        snapshotCombo.addItem("(most recent)");
        // Caps the combo at 200 pixels wide but keeps its natural height, so the vertical box does
        // not stretch it across the panel.
        snapshotCombo.setMaximumSize(new Dimension(200, snapshotCombo.getPreferredSize().height));
        snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

        // layout
        panelBox = Box.createVerticalBox();
        
        // A positive indent from a subclass becomes an empty left border on the whole box; zero
        // adds no border.
        if(getIndent()>0){
        	panelBox.setBorder(BorderFactory.createEmptyBorder(0, getIndent(), 0, 0));
        }
        
        addRow(panelBox, new Object[] { "Repository: ", null }, ROW_SPACER);
        addRow(panelBox, new Object[] { chooser }, ROW_SPACER);
        addRow(panelBox, new Object[] { "Projects: ", null }, ROW_SPACER);
        addRow(panelBox, new Object[] { depotTable.getScrollPane() }, 10);
        // Column one is left null so the snapshot label and combo sit indented under the table.
        if (showSnapshotSelector())
            addRow(panelBox, new Object[] { null, "Snapshot: ", snapshotCombo }, 0);

        setLayout(new BorderLayout());
        add(panelBox, BorderLayout.CENTER);

        // listen for list selection changes
        depotTable.getSelectionModel().addListSelectionListener(this);

        // ensure we have a depot table to match
        reloadDepots(context.getOptions().getSection("recents").getString("last-project"));

        // monitor repo changes
        chooser.addChangeListener(this);

        // monitor for double-click on depot name
        depotTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (depotTable.isEnabled()) {
                    if (e.getClickCount() == 2) {
                        if (depotTable.getItemAt(e) instanceof Depot) {
                            // A double-click confirms only on a depot row while the table is
                            // enabled; clicks on the message row or on empty space do nothing.
                            model.confirm();
                        }
                    }
                }
            }
        });
    }

    protected int getIndent(){
    	return 0;
    }
    
    /**
     * Determines if the panel provides a selector for a specific snapshot of a
     * depot. By default this returns <code>false</code>--subclasses can override
     * to return <code>true</code> if they want the user to be able to specifically
     * select a snapshot within a depot.
     *
     * @return boolean
     */
    protected boolean showSnapshotSelector() {
        return false;
    }

    /**
     * Does nothing.
     */
    public void update(Object subject) {
    }

    /**
     * Checks that a depot is selected in the table.
     *
     * @return
     */
    public String getError() {
        if (depotTable.getSelectedDepot() == null)
            return "Please select a repository project";
        else
            return null;
    }

    /**
     * Saves the selected depot name as the last-selected (in case the panel is
     * used in future) and returns <code>true</code>.
     *
     * @return
     */
    public boolean accepts(Object subject) {
        // Only a non-null selection is remembered, so the stored last project is never cleared by
        // accepting an empty choice.
        if (getSelectedSnapshot() != null)
            context.getOptions().getSection("recents").setString("last-project", depotTable.getSelectedSnapshot().getDepot().getName());

        return true;
    }

    /**
     * Gives access to the underlying repository. Can be <code>null</code>.
     *
     * @return
     */
    public Repository getProjects() {
        return depotTable.getRepository();
    }

    /**
     * Gives access to the selected depot. Can be null safely.
     *
     * @return
     */
    public Depot getSelectedDepot() {
        return depotTable.getSelectedDepot();
    }

    /**
     * Gives access to the user's chosen snapshot. Can be null safely.
     *
     * @return
     */
    public Snapshot getSelectedSnapshot() {
        Snapshot snapshot = depotTable.getSelectedSnapshot();

        // Index 0 is the "(most recent)" entry, so only a later pick can override the depot's
        // first snapshot.
        if (showSnapshotSelector())
            if (snapshotCombo.getSelectedIndex() > 0) {
                String lbl = (String) snapshotCombo.getSelectedItem();
                Depot d = depotTable.getSelectedDepot();
                if (d != null) {
                    Snapshot s = d.findSnapshotByLabel(lbl);
                    // A label that no longer matches, or that names the same snapshot as the
                    // default, falls back to the default snapshot.
                    if (s != null && s != snapshot)
                        return s;
                }
            }

        return snapshot;
    }

    /**
     * Registers the proxy's repository, then reloads the depots and selects the
     * proxy's project. Failures are printed to standard error but otherwise
     * ignored, since this is purely a convenience rather than a core purpose of
     * the panel.
     *
     */
    public void autoSelect(SnapshotProxy proxy) {
        try {
            if (proxy != null) {
                // The listener is detached while the proxy's repository is added so no
                // stateChanged fires and calls reloadDepots(null), which would drop the proxy's
                // project name.
                chooser.removeChangeListener(this);
                try {
                    chooser.addAndSelect(proxy.location);
                } finally {
                    chooser.addChangeListener(this);
                }
                reloadDepots(proxy.name);
            }

        } catch (Exception ex) {
            // accept the failure
            System.err.println("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
            ex.printStackTrace();
        }
    }

    /**
     * Called when the repository chooser changes.
     *
     */
    public void stateChanged(ChangeEvent ev) {
        reloadDepots(null);
    }

    /**
     * Updates the snapshot list
     *
     */
    public void valueChanged(ListSelectionEvent arg0) {
        // The snapshot list is rebuilt before validity is checked so the combo always matches the
        // depot just selected.
        refreshSnapshotList();
        refreshValidity();
    }

    private void refreshSnapshotList() {
        snapshotCombo.removeAllItems();
        // The placeholder is re-added first so it always stays at index 0, which
        // getSelectedSnapshot relies on.
        snapshotCombo.addItem("(most recent)");
        Depot depot = getSelectedDepot();
        if (depot != null)
            for (int i = 0; i < depot.getNumSnapshots(); i++) {
                snapshotCombo.addItem(depot.getSnapshotAt(i).getLabel());
            }
    }

    private void reloadDepots(String lastProject) {
        // Validity is refreshed before and after the connect call; the table loads later on
        // another task, so neither refresh sees the new depots.
        refreshValidity();
        depotTable.connect(chooser.getSelectedRepo(), lastProject);
        refreshValidity();
    }

    public void setPanelEnabled(boolean value) {
        chooser.setEnabled(value);
        scrollPane.setEnabled(value);
        depotTable.setEnabled(value);
        depotTable.getTableHeader().setEnabled(value);
    }
}
