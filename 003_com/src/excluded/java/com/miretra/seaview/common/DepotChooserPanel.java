/*
 * Builds a Swing panel for picking a depot from a repository, and optionally a snapshot of that
 * depot. A repository chooser, a depot table and, if snapshots are shown, a snapshot combo are
 * stacked in a vertical box. Changing the repository reloads the table with no preferred depot.
 * Selecting a table row refills the snapshot combo from that depot. On construction the depot
 * named under "last-project" in the "recents" options is preselected, and commitTo writes that key
 * back. The select methods set the repository and depot from a proxy without triggering the
 * repository reload.
 */
package com.miretra.seaview.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.storage.Depot;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.RepositoryLoader;
import com.miretra.seaview.storage.Snapshot;
import com.miretra.widgets.panels.RowPanel;
import com.miretra.widgets.support.ChooserAccessory;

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
 * Provides a common interface for selecting a depot, and possibly a snapshot.
 * Is specific to the client environment.
 */
public abstract class DepotChooserPanel extends RowPanel implements
		ChoosablePanel, ChangeListener, ListSelectionListener {

	/**
	 * Suffixes appended to snapshot labels in the combo; getSelectedSnapshot strips them again
	 * before looking up by label, so "build7 (pass)" becomes "build7".
	 */
	public static final String PASS_STATUS = " (pass)";

	public static final String FAIL_STATUS = " (fail)";

	public static final int MODE_OPEN = 1;

	public static final int MODE_ASSOCIATE = 2;

	public static final int MODE_PICK = 3;

	private final SeaviewEnvironment environment;

	private final RepositoryChooser repositoryChooser;

	protected final DepotTable depotTable;

	protected final JScrollPane scrollPane;

	private final JComboBox snapshotCombo;

	private final Box optionsBox;

	/**
	 * Swing does not cascade enabled state to children, so each child component is toggled by
	 * hand.
	 */
	public void setEnabled(boolean enable) {

		super.setEnabled(enable);

		repositoryChooser.setEnabled(enable);
		depotTable.setEnabled(enable);
		snapshotCombo.setEnabled(enable);
		scrollPane.setEnabled(enable);
		optionsBox.setEnabled(enable);

	}

	public DepotChooserPanel(SeaviewEnvironment environment) {
		this(environment, null);
	}

	public DepotChooserPanel(SeaviewEnvironment environment, ChooserAccessory cl) {

		super();

		this.environment = environment;

		// The client environment is one whose recent-repositories list has been set; any other
		// environment makes construction fail.
		if (!environment.isClientEnvironment())
			throw new RuntimeException("This panel only works for the client environment!");

		// Components

		// Repository chooser
		repositoryChooser = new RepositoryChooser(environment, cl);

		// The depot table
		depotTable = new DepotTable(environment);
		scrollPane = depotTable.getScrollPane(); // scroller for depotTable

		/*
		 * Snapshot combo box, refilled when a depot is selected.
		 */

		snapshotCombo = new JComboBox();
		// Index 0 is the default entry; getSelectedSnapshot only consults the combo when an index
		// above 0 is chosen.
		snapshotCombo.addItem("(most recent)");
		// Width is capped at 200 pixels with the natural height, and preferred size is set to
		// match, so the box layout does not stretch the combo.
		snapshotCombo.setMaximumSize(new Dimension(200, snapshotCombo.getPreferredSize().height));
		snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

		// **********************
		// Add to the choose-options pane.
		optionsBox = Box.createVerticalBox();

		// Optional gutter
		if (this.getBorderIndent() > 0)
			optionsBox.setBorder(BorderFactory.createEmptyBorder(0, getBorderIndent(), 0, 0));

		// Repository label, then the repository chooser.
		addRow(optionsBox, new Object[] { "Repository: ", null }, 3);

		addRow(optionsBox, new Object[] { repositoryChooser }, 3);

		// Projects label.
		addRow(optionsBox, new Object[] { "Projects: ", null }, 3);

		// Depot table
		addRow(optionsBox, new Object[] { depotTable.getScrollPane() }, 10);

		// Optionally add a row for the snapshot combo and label
		if (this.showsSnapshots())
			addRow(optionsBox, new Object[] { null, "Snapshot: ", snapshotCombo }, 0);

		// add everything to ourselves
		this.setLayout(new BorderLayout());
		this.add(optionsBox, BorderLayout.CENTER);

		// *********************
		// Listen for depot selection changes.
		
		depotTable.getSelectionModel().addListSelectionListener(this);

		// Set the depot (by name)
		String previousName = environment.getOptions().getOptions("recents").
				getValue("last-project");
		
		// Loads depots for the chooser's current repository, preferring the remembered name; the
		// chooser's change listener is registered only after this, so setup does not cause a
		// second reload.
		selectDepot(previousName);


		// *********************
		repositoryChooser.addChangeListener(this); // reload the depots when
		// the repository changes

		// Listen for double-clicks on the table
		depotTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				if (!depotTable.isEnabled()) {
					return;
				}

				if (e.getClickCount() == 2) {

					// A double-click accepts the dialog only when the item under the pointer is a
					// Depot and the panel has a dialog set.
					if (depotTable.getItemAt(e) instanceof Depot && DepotChooserPanel.this.dialog != null) {
						DepotChooserPanel.this.dialog.accept();
					}

				}
			}

		});

	}

	/**
	 * Number of pixels to indent the panel on the left.
	 */
	protected int getBorderIndent() {
		// Called from this class's constructor, so an override runs before subclass fields are
		// initialised and must not depend on them.
		return 0;
	}

	/**
	 * Also called from the constructor; it decides once whether the snapshot row is added, and
	 * later controls whether the combo is read.
	 */
	protected boolean showsSnapshots() {
		return false;
	}

	public void init(Object oSettings) {

	}

	/**
	 * Returns a message to show when no depot is selected, or null when the settings are
	 * acceptable.
	 */
	public String checkSettings() {
		if (depotTable.getSelectedDepot() == null)
			return "Please select a repository project";
		return null;
	}

	public boolean commitTo(Object oSettings) {
        if(getSelectedSnapshot() != null){
        	// Stores the name of the selected snapshot's depot, which the constructor reads back
        	// as the preferred depot next time.
        	environment.getOptions().getOptions("recents").setValue(
					"last-project",depotTable.getSelectedSnapshot().getDepot().getName());
        }    
		return true;
	}

	public Repository getSelectedRepository() {
		return depotTable.getSelectedRepository();
	}

	public Depot getSelectedDepot() {
		return depotTable.getSelectedDepot();
	}

	/**
	 * Starts from the table's snapshot. If snapshots are shown and a real combo entry is chosen,
	 * it strips the status suffix and looks up that label on the selected depot. If the lookup
	 * finds nothing, the table's snapshot is kept.
	 */
	public Snapshot getSelectedSnapshot() {

		// Default to most recent
		Snapshot ss = depotTable.getSelectedSnapshot();

		// Check if snapshot is selected
		if (this.showsSnapshots()) {
			if (snapshotCombo.getSelectedIndex() > 0) {
				Depot d = depotTable.getSelectedDepot();
				if (d != null) {
					Snapshot dss = d.findSnapshotByLabel(((String) snapshotCombo.getSelectedItem())
							.replace(PASS_STATUS, "").replace(FAIL_STATUS, ""));
					if (dss != null && dss != ss)
						ss = dss;
				}
			}
		}

		return ss;

	}
	
	/**
	 * Loads the repository and selects its first depot. Nothing is selected when it has no depots,
	 * and load failures are only logged.
	 */
	public void select(RepositoryProxy repositoryProxy){ 
		try{
			if (repositoryProxy != null) {
				
				Repository repository = RepositoryLoader.load(repositoryProxy);
				
				if(repository.getNumDepots() > 0){
					Depot depot = repository.getDepotAt(0);  
					DepotProxy depotProxy = new DepotProxy(depot.getRepository().getURL(), depot.getName());
					select(depotProxy);
				}
	
			}
		} catch(Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}

	public void select(DepotProxy depotProxy) {

		try {

			if (depotProxy != null) {
	
				// Stop listening to the chooser while it is set
				repositoryChooser.removeChangeListener(this);
				try {
					// The listener is removed around this call so stateChanged does not reload the
					// depots with no preferred name. The finally block re-adds the listener even
					// if setting the repository throws.
					repositoryChooser.setSelectedRepository(depotProxy.rp);
				} finally {
					repositoryChooser.addChangeListener(this);
				}
	
				// The depots are then loaded once, preferring the proxy's depot name.
				selectDepot(depotProxy.depotName);
	
			}
		} catch (Exception e) {
			HeadwayLogger.info("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
			HeadwayLogger.logStackTrace(e);
		}
	}

	public void stateChanged(ChangeEvent e) {
		selectDepot((String) null);
	}

	public void valueChanged(ListSelectionEvent ev) {

		refreshSnapshots();

        updateState();

	}

	/**
	 * Rebuilds the combo with the default entry followed by one entry per snapshot in index order,
	 * each labelled with its pass or fail suffix.
	 */
	private void refreshSnapshots() {
		// Clear out the combo box of the snapshot names, adding the
		// most-recent default
		snapshotCombo.removeAllItems();
		snapshotCombo.addItem("(most recent)");

		// Add any depot's snapshots
		Depot d = getSelectedDepot();
		if (d != null) {
			for (int i = 0; i < d.getNumSnapshots(); i++) {
				Snapshot s = d.getSnapshotAt(i);
				snapshotCombo.addItem(s.getLabel() + (s.isPassed() ? PASS_STATUS : FAIL_STATUS));
			}
		}
	}

	private void selectDepot(String controlledBy) { 
		
        updateState();
		// The table is given this panel and the preferred depot name, which may be null; state is
		// updated both before and after the load.
		depotTable.loadDepots(repositoryChooser.getSelectedRepository(), this, controlledBy);
        updateState();
	}

	public void connectionAttemptTo(Repository repository) {}

	/**
	 * Unlike setEnabled, this also toggles the table header and leaves the snapshot combo and
	 * options box unchanged.
	 */
	public void setChooserEnabled(boolean enabled) {

		// This panel
		repositoryChooser.setEnabled(enabled);
		scrollPane.setEnabled(enabled);
		depotTable.setEnabled(enabled);
		depotTable.getTableHeader().setEnabled(enabled);
	}

}
