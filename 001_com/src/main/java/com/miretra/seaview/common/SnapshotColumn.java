/*
 * Base for snapshot table columns: the final getValue maps each row object to a DepotEntry before
 * calling extractValue.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table.ColumnSpec;

public abstract class SnapshotColumn extends ColumnSpec {

  @Override
  public final Object getValue(Object context) {

    // A Depot row shows its snapshot at index 0, or null if it has none; rows of any other type
    // are returned unchanged.
    if (context instanceof Depot) {

      Depot depot = (Depot) context;
      return depot.getNumSnapshots() == 0 ? null : extractValue(depot
          .getSnapshotAt(0));

    } else if (context instanceof DepotEntry) {

      return extractValue((DepotEntry) context);

    } else
      return context;

  }

  protected abstract Object extractValue(DepotEntry depotEntry);

}
