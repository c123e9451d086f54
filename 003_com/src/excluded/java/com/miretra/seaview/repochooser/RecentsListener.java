/*
 * Table model with one row per depot of a repository. The project column shows the depot itself.
 * The version, date and class-count columns reuse ProjectListModel's columns, which read a depot's
 * snapshot at index 0. A final column counts each depot's snapshots.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A table model that exposes the Depots of a repository
 */
public class RecentsListener extends ColumnTableModel {

  public RecentsListener(PanelContext context) {
    super(true);
    addColumn(new ProjectColumn(context));
    addColumn(new ProjectListModel.VersionColumn());
    addColumn(new ProjectListModel.DateColumn());
    addColumn(new ProjectListModel.ClassCountColumn());
    addColumn(new SnapshotCountColumn());
  }

  public void setProjects(com.miretra.seaview.Repository repository) {
    List list = new ArrayList();
    // A null repository clears the table instead of failing.
    if (repository != null) {
      for (int i = 0; i < repository.getDepotCount(); i++) {
        list.add(repository.getDepot(i));
      }
    }
    super.setRows(list);
  }

  public static class ProjectColumn extends ColumnSpec {
    public ProjectColumn(PanelContext context) {
      super.setName("Project");
      super.setColumnClass(Depot.class);
      super.setWidth(240);
      super.setRenderer(new DelegatingCellRenderer(context.getIconProvider()));
    }

    @Override
    public Object getValue(Object row) {
      // The depot itself is the value, rendered through the icon provider.
      return row;
    }
  }

  public static class SnapshotCountColumn extends ColumnSpec {

    public SnapshotCountColumn() {
      super.setName("#Snapshots");
      super.setColumnClass(Integer.class);
      super.setWidth(120);
      super.setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    public Object getValue(Object row) {
      // Wraps the depot's snapshot count; rows that are not depots pass through unchanged.
      return row instanceof Depot ? new Integer(((Depot)row).getNumSnapshots()) : row; 
    }
  }

  public static class DiagramCountColumn extends ColumnSpec {
    public DiagramCountColumn() {
      super.setName("#Diagrams");
      super.setColumnClass(Integer.class);
      super.setWidth(120);
      super.setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    public Object getValue(Object row) {
      // Reports a depot's diagram count the same way, passing other rows through.
      return row instanceof Depot ? new Integer(((Depot)row).getNumberOfDiagrams()) : row;
    }
  }
}
