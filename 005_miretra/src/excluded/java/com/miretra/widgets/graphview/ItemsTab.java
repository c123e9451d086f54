/*
 * Table tab whose rows are the nodes of a group's child graph, shown in a single Item column with
 * no table header.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.table.ModelColumn;

import java.util.Collection;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemsTab extends TablePanel {
  public ItemsTab(DisplayState controller, boolean standardColumns) {
    super(controller);
    if (standardColumns) {
      tableModel.addColumn(new ItemColumn(this));
      table.setModel(tableModel);
      table.setTableHeader(null);
    }
  }

  protected Collection getItemsFor(PartitionGroup curr) {
    return curr.getChildGraph().getNodes();
  }

  public class ItemColumn extends ModelColumn {
    public ItemColumn(TablePanel panel) {
      setTitle("Item");
      setWidth(400);
      setRenderer(new DefaultTableCellRenderer());
    }

    public Object getValue(Object row) {
      return row;
    }

    /**
     * Sorting compares the rows' string forms, so rows sort by their text.
     */
    public Comparable getSortKey(Object row) {
      return String.valueOf(row);
    }
  } 
}
