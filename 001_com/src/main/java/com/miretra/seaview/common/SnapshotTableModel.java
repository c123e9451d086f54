/*
 * Table model for the snapshot list, with label, date and class-count columns in that order; its
 * rows are DepotEntry objects copied from a depot in depot order.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table.DataTableModel;

import java.util.ArrayList;
import java.util.List;

public class SnapshotTableModel extends DataTableModel {

  public SnapshotTableModel(SeaviewEnvironment environment) {

    super(true);

    addColumn(new SnapshotLabelColumn(environment));

    addColumn(new DateColumn());

    addColumn(new ClassCountColumn());

  }

  public void setSnapshotsFromDepot(Depot depot) {

    List entries = new ArrayList();
    for (int i = 0; i < depot.getNumSnapshots(); i++)
      entries.add(depot.getSnapshotAt(i));

    super.setRows(entries);

  }

  public void setSnapshotsAfter(DepotEntry de) {

    List entries = new ArrayList();
    // Starts just past the given entry: for an entry at index 2 of five snapshots the rows are
    // indices 3 and 4, and for the last entry the model is left empty.
    for (int i = de.getDepot().indexOf(de) + 1; i < de.getDepot().getNumSnapshots(); i++)
      entries.add(de.getDepot().getSnapshotAt(i));

    super.setRows(entries);

  }

}
