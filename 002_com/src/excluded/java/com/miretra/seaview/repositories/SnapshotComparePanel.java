/*
 * Settings page that shows a project's details at the top and its snapshot history below, in a
 * table that allows one selected row. load passes the value to onValueChanged. That method accepts
 * a SnapshotSeries or a Snapshot, fills the info panel and the table model, and selects the row
 * chosen by selectedIndexFor. Each change of selection calls updateState, and getError holds the
 * user back until a snapshot row is selected.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.TableUtils;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SnapshotComparePanel extends SettingsPanel implements ListSelectionListener {

  private final RepositoryInfoPanel descriptionPanel;

  protected final SortableTable snapshotList;

  protected final EntryTableModel comparisonModel;

  public SnapshotComparePanel(ProjectContext context, ActionListener dismiss) {

    // set up the description panel at the top, with an optional dismiss listener

    DismissListener dismissListener = null;

    // Without a dismiss listener, the info panel receives null and no dialog closing is wired in.
    if (dismiss != null) {

      dismissListener = new DismissListener(this, dismiss);

    }

    this.descriptionPanel = new RepositoryInfoPanel(dismissListener);

    // create the table and model

    this.snapshotList = new SortableTable(true);
    snapshotList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.comparisonModel = new EntryTableModel(context);

    snapshotList.setModel(comparisonModel);

    // lay it out

    Box box = Box.createVerticalBox();

    SettingsPanel on = this;

    on.addRow(box, new Object[] {}, 10);
    on.addRow(box, new Object[] { "Version history: ", null }, 3);
    on.addRow(box, new Object[] { snapshotList.getScrollPane() }, 0);

    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);
    add(descriptionPanel, BorderLayout.NORTH);

    // Registered last, once the model is in place, so every later selection change updates the
    // page state.
    snapshotList.getSelectionModel().addListSelectionListener(this);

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
  public void load(Object obj) {
    onValueChanged(obj);
  }

  @Override
  protected void onValueChanged(Object value) {

    SnapshotSeries sp = null;

    if (value instanceof SnapshotSeries) {

      ((RepositoryInfoPanel) descriptionPanel).setDepot(sp = (SnapshotSeries) value);
      this.comparisonModel.loadProject((SnapshotSeries) value);

    }
    else {

      // Any value that is not a SnapshotSeries must be a Snapshot, because anything else fails
      // this cast.
      Snapshot s = (Snapshot) value;
      sp = s.getProject();
      ((RepositoryInfoPanel) descriptionPanel).setDepot(s.getProject());

      this.comparisonModel.loadSnapshot((Snapshot) value);

    }

    // A row is selected only when rows exist, since an empty table has no row 0.
    if (comparisonModel.getDataRowCount() > 0) {

      int index = selectedIndexFor(sp);

      snapshotList.getSelectionModel().setSelectionInterval(index, index);
      TableUtils.scrollToRow(this.snapshotList, index);

    }
  }

  /**
   * Subclasses can choose which row to select for a project; the default is the first row.
   */
  protected int selectedIndexFor(SnapshotSeries projectDepot) {
    return 0;
  }

  public Snapshot getSelectedSnapshot() {

    if (comparisonModel.getDataRowCount() > 0) {

      // take the 'lead select index' ie. the single row that is selected here
      int index = snapshotList.getSelectionModel().getLeadSelectionIndex();

      // A lead index of -1 means no row is selected, so the method gives null.
      return index == -1 ? null : (Snapshot) comparisonModel.getRow(index);

    }
    return null;
  }

  @Override
  public String getError() {

    if (getSelectedSnapshot() == null) {
      return "Please select a snapshot";
    }

    return null;

  }

  @Override
  public boolean apply(Object obj) {
    // Applying needs no work on this page and always reports success.
    return true;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {

    // Each change of row selection triggers SettingsPanel's updateState.
    updateState();
  }

}
