package com.miretra.seaview.repository;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.SimpleTable;
import com.miretra.widgets.table.TableUtils;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for the panels prompting user to select one of the snapshots of a 
 * depot.
 *
 */
public class SnapshotChooserPanel extends WizardPage implements ListSelectionListener {

  private final ClientContext context;
  private final SnapshotToolbar toolbar;
  protected final SimpleTable snapshotTable;
  protected final SnapshotTableModel snapshotModel;

  public SnapshotChooserPanel(final ClientContext context, ActionListener connectAction) {
    
    this.context = context;
    
    // wire up toolbar
    ActionListener forToolbar = null;
    
    // With a connect action, the toolbar first cancels and hides the wizard and then runs the
    // action. Without one, the toolbar receives null.
    if (connectAction != null) {
      forToolbar = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          wizard.setCancelled(true);
          wizard.setVisible(false);
          connectAction.actionPerformed(e);
        }
      };
    }
    toolbar = new SnapshotToolbar(forToolbar);
    
    // wire up table etc.
    snapshotTable = new SimpleTable(true);
    snapshotTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.SINGLE_SELECTION
    );     
    
    snapshotModel = new SnapshotTableModel(context);
    snapshotTable.setModel(snapshotModel);
    
    // add all to box
    Box form = Box.createVerticalBox();
    
    addRow(form, new Object[] { }, 10);
    addRow(form, new Object[] { "Version history: ", null }, 3);
    addRow(form, new Object[] { snapshotTable.getScrollPane() }, 0);
    
    // cap it off
    setLayout(new BorderLayout());
    add(form, BorderLayout.CENTER);
    add(toolbar, BorderLayout.NORTH);

    // A listener for the snapshot table
    snapshotTable.getSelectionModel().addListSelectionListener(this);
    
  }
  

  @Override
  public String getTitle() {
    return "Compare to snapshot";
  }

  
  @Override
  public String getDescription() {
    return "Structural comparison bla bla bla";
  }
  
  
  /**
   * The contents are refreshed on each entry because the depot or snapshot chosen on an earlier
   * page may have changed.
   */
  @Override
  public void pageEntered(Object obj) {
    // in case the depot or snapshot selected changes, ok
    updateContents(obj);
  }
  

  /**
   * Update contents with the object supplied: the contents and labelling are updated accordingly.
   * @param obj Depot or Snapshot
   */
  @Override
  protected void updateContents(Object obj) {
    
    // The argument must be a Depot or a Snapshot. Any other type fails the cast, and null fails on
    // getDepot.
    Depot depot;
    
    if (obj instanceof Depot) {
      depot = (Depot) obj;
      
      // notify table toolbar
      toolbar.setDepot(depot);

      // update snapshot chooser
      snapshotModel.setDepot(depot);
      
    } else {
      Snapshot snapshot = (Snapshot) obj;
      
      depot = snapshot.getDepot();
      
      // notify table toolbar
      toolbar.setDepot(snapshot.getDepot());

      // update snapshot chooser
      snapshotModel.setSnapshot(snapshot);
    }
    
    
    // want something selected by default...
    if (snapshotModel.getEntryCount() > 0) {
      // Subclasses may pick another row, but the index must be below the entry count. Nothing is
      // selected when the model is empty.
      int defaultIdx = getDefaultIndex(depot);
      
      // select first entry by default
      snapshotTable.getSelectionModel().setSelectionInterval(defaultIdx, defaultIdx);      
      TableUtils.scrollToRow(snapshotTable, defaultIdx);
    }    
  }
  
  
  /**
   * Decide which item should be selected initially; by default, index 0 (most recent).
   * @return The initial default index in the snapshot list to select
   */
  protected int getDefaultIndex(Depot depot) {
    // Row 0 holds the most recent snapshot.
    return 0;
  }


  /** 
   * Note: this returns null if no snapshot is selected
   */
  public Snapshot getSelectedSnapshot() {
    
    if (snapshotModel.getEntryCount() > 0) {
      // idx is -1 if no selection...
      int idx = snapshotTable.getSelectionModel().getLeadSelectionIndex();
      // A lead index of -1 means no row is selected.
      return (idx == -1) ? null : (Snapshot) snapshotModel.getEntryAt(idx);
    } else {
      return null;
    }
  }


  @Override
  public String getValidationMessage() {
    if (getSelectedSnapshot() == null) {
      return "Please select a snapshot";
    } else {
      return null;
    }
  }
  
  
  /**
   * Nothing is stored on commit; the selection is read later through getSelectedSnapshot.
   */
  @Override
  public boolean commit(Object obj) {
    return true;
  }
  
  /**
   * Validation is re-evaluated on every selection change, so the wizard tracks whether a snapshot
   * is chosen.
   */
  public void valueChanged(ListSelectionEvent e) {   
    
    // enable selection of snapshot if appropriate
    updateValidation();
  }
}
