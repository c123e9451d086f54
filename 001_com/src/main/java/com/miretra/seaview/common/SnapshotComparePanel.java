/*
 * Wizard page that lists a depot's snapshots in a single-selection table under a repository header
 * and requires one to be chosen. onStart fills the model from either a Depot, giving every
 * snapshot, or a DepotEntry, giving the snapshots after it, and then preselects a row. Each
 * selection change reruns checkValidity, and checkSettings refuses the page while nothing is
 * selected.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.TableScroller;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SnapshotComparePanel extends WizardPanel implements ListSelectionListener {

  private final RepositoryInfoPanel header;

  protected final DataTable table;

  protected final SnapshotTableModel model;

  public SnapshotComparePanel(SeaviewEnvironment environment, ActionListener closeAction) {

    // The header gets a close listener only when a close action is supplied; otherwise it receives
    // null.
    DialogCloseActionListener closeListener = null;
    if (closeAction != null)
      closeListener = new DialogCloseActionListener(this, closeAction);

    header = new RepositoryInfoPanel(closeListener);

    table = new DataTable(true);
    table.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    model = new SnapshotTableModel(environment);
    table.setModel(model);

    Box box = Box.createVerticalBox();

    addRow(box, new Object[] {}, 10);
    addRow(box, new Object[] { "Version history: ", null }, 3);
    addRow(box, new Object[] { table.createScrollPane() }, 0);

    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);
    add(header, BorderLayout.NORTH);

    table.getSelectionModel().addListSelectionListener(this);

  }

  @Override
  public String getTitle() {
    return "Compare to snapshot";
  }

  @Override
  public String getDescription() {
    return "Structural comparison bla bla bla";
  }

  @Override
  public void init(Object context) {
    onStart(context);
  }

  @Override
  protected void onStart(Object context) {

    Depot depot;

    if (context instanceof Depot) {

      depot = (Depot) context;
      header.showDepot(depot);
      model.setSnapshotsFromDepot(depot);

    } else {

      // Any context that is not a Depot is cast to DepotEntry, so other types throw
      // ClassCastException.
      DepotEntry de = (DepotEntry) context;
      depot = de.getDepot();

      header.showDepot(de.getDepot());
      model.setSnapshotsAfter(de);

    }

    // With no rows nothing is selected, which leaves getSelectedSnapshot returning null and
    // checkSettings asking for a selection.
    if (model.getRowCount() > 0) {
      int index = getSelectionIndexFor(depot);
      table.getSelectionModel().setSelectionInterval(index, index);
      TableScroller.scrollToRow(table, index);
    }

  }

  /**
   * Row to preselect after onStart; it is 0 here, so the first listed snapshot is chosen unless a
   * subclass overrides this.
   */
  protected int getSelectionIndexFor(Depot depot) {
    return 0;
  }

  /**
   * @return the selected snapshot entry in the table, or <code>null</code> if none
   */
  public DepotEntry getSelectedSnapshot() {

    if (model.getRowCount() > 0) {
      // The lead index is -1 when nothing is selected.
      int row = table.getSelectionModel().getLeadSelectionIndex();
      return row == -1 ? null : (DepotEntry) model.getRow(row);
    } else
      return null;

  }

  @Override
  public String checkSettings() {
    if (getSelectedSnapshot() == null)
      return "Please select a snapshot";
    else
      return null;
  }

  @Override
  public boolean commitTo(Object context) {
    return true;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    checkValidity();
  }

}
