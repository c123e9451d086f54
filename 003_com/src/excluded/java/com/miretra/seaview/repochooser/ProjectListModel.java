/*
 * Table model listing snapshots with label, date and outer-class-count columns. Rows are filled
 * either with every snapshot of a depot, in depot order, or with those after a given snapshot. The
 * shared SnapshotColumn base also lets these columns show Depot rows, using each depot's snapshot
 * at index 0, which is how RecentsListener reuses them.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.DateCellRenderer;
import com.miretra.widgets.table2.EnabledCellRenderer;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A list table model for {@link Snapshot}s
 */
public class ProjectListModel extends ColumnTableModel {

  public ProjectListModel(PanelContext context) {
    super(true);
    addColumn(new LabelColumn(context));
    addColumn(new DateColumn());
    addColumn(new ClassCountColumn());
  }

  public void setDepot(Depot depot) {
    List list = new ArrayList();
    // Copies snapshots by index, so rows follow the depot's own order.
    for (int i = 0; i < depot.getNumSnapshots(); i++) {
      list.add(depot.getSnapshotAt(i));
    }

    super.setRows(list);
  }

  public void setSnapshotsAfter(Snapshot snapshot) {
    List list = new ArrayList();

    // Starts one past the given snapshot's index, so that snapshot is excluded. For a depot's last
    // snapshot the list is empty.
    for (int i = snapshot.getDepot().indexOf(snapshot) + 1; i < snapshot.getDepot().getNumSnapshots(); i++) {
      list.add(snapshot.getDepot().getSnapshotAt(i));
    }

    super.setRows(list);
  }

  public static class LabelColumn extends SnapshotColumn {
    public LabelColumn(PanelContext context) {
      super.setName("Label");
      super.setColumnClass(Snapshot.class);
      super.setWidth(140);
      super.setRenderer(new DelegatingCellRenderer(context.getIconProvider()));
    }

    @Override
    protected Object valueFor(Snapshot snapshot) {
      // The snapshot itself is the value, and its display is left to the icon-provider renderer.
      return snapshot;
    }
  }

  public static class VersionColumn extends SnapshotColumn {
    public VersionColumn() {
      super.setName("Version");
      super.setColumnClass(Snapshot.class);
      super.setWidth(140);
      super.setRenderer(new EnabledCellRenderer());
    }

    @Override
    protected Object valueFor(Snapshot snapshot) {
      // Shows the snapshot's label as its version text.
      return snapshot.getLabel();
    }
  }

  public static class DateColumn extends SnapshotColumn {
    public DateColumn() {
      super.setName("Date");
      super.setColumnClass(Date.class);
      super.setWidth(100);
      super.setRenderer(new DateCellRenderer(DateFormat.getDateInstance(DateFormat.SHORT)));
    }

    @Override
    protected Object valueFor(Snapshot snapshot) {
      return snapshot.getTimestamp();
    }
  }

  public static class ClassCountColumn extends SnapshotColumn {
    public ClassCountColumn() {
      super.setName("#Classes");
      super.setColumnClass(String.class);
      super.setWidth(80);
      super.setTooltip("#Classes (outer)");
      super.setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    protected Object valueFor(Snapshot snapshot) {
      int size = snapshot.getSize();
      // A size of zero or less becomes null instead of 0.
      return size > 0 ? new Integer(size) : null;
    }
  }

  public static abstract class SnapshotColumn extends ColumnSpec {

    @Override
    public final Object getValue(Object row) {
      // A Depot row shows the values of its snapshot at index 0, or null for an empty depot. Rows
      // of any other type pass through unchanged. Because this method is final, subclasses only
      // supply valueFor.
      if (row instanceof Depot) {
        Depot proj = (Depot) row;
        return proj.getNumSnapshots() == 0 ? null : valueFor(proj.getSnapshotAt(0));
      } else if (row instanceof Snapshot) {
        return valueFor((Snapshot) row);
      } else {
        return row;
      }
    }

    protected abstract Object valueFor(Snapshot snapshot);
  }
}
