/*
 * A base panel that lists a model's items in a sortable table and keeps that table's selection in
 * step with the shared selection. Subclasses decide which items a partition group contributes.
 * Loading the model fills the table from the root group, and closing it reloads from the
 * hierarchy's root if it can still be reached. User selections are debounced and then published as
 * a change set. Selections from other sources are copied back into the table, with the updating
 * flag muting the echo.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.ItemTableModel;
import com.miretra.widgets.viewer.DisplayPanel;
import com.miretra.widgets.viewer.DisplayState;
import com.miretra.widgets.viewer.SelectionEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class TablePanel extends DisplayPanel implements ListSelectionListener, EventBouncer.Listener {
  protected final ItemTable table;
  protected final ItemTableModel tableModel;
  private final JScrollPane scrollPane;
  /**
   * This limiter is static, so every table panel shares one instance.
   */
  private static final EventBouncer refreshLimiter = new EventBouncer(200);
  /**
   * Set while rows or selection are changed by code, so that valueChanged does not report them as
   * user selections.
   */
  private boolean updating = false;

  public TablePanel(DisplayState displayState) {
    super(displayState);
    this.tableModel = new ItemTableModel(true);
    this.tableModel.setSortable(true);
    this.table = new ItemTable(true);
    this.scrollPane = this.table.createScrollPane();

    this.table.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Supplies the rows shown for a group. The result is copied into a new list, so it must not be
   * null.
   */
  protected abstract Collection getItemsFor(PartitionGroup partitionGroup);

  @Override
  public final Component getComponent() {
    return this.scrollPane;
  }

  public final JTable getTable() {
    return this.table;
  }

  /**
   * Maps each selected row index through the table model to its row object. The result is an empty
   * change set when nothing is selected.
   */
  public final ChangeSet getSelectedItems() {
    int[] selectedRows = this.table.getSelectedRows();

    ChangeSet changeSet = new ChangeSet();
    for (int i = 0; i < selectedRows.length; i++) {
      changeSet.add((PropertyHolder)this.tableModel.getRowObject(selectedRows[i]));
    }

    return changeSet;
  }

  @Override
  protected final void onModelLoaded(HierarchyView modelInfo) {
    reloadItems(modelInfo.getRoot());
  }

  @Override
  protected final void onModelClosed(HierarchyView modelInfo) {
    reloadItems(null);
  }

  /**
   * A null group falls back to the current hierarchy's root. If that lookup throws, or the root is
   * null, the table is cleared.
   */
  final void reloadItems(PartitionGroup partitionGroup) {
    this.updating = true;

    List list = new ArrayList();

    if (partitionGroup == null) {
      try {
        partitionGroup = getHierarchyView().getRoot();
      }
      catch (Exception e) {
      }
    }
    if (partitionGroup != null) {
      list.addAll(getItemsFor(partitionGroup));
    }
    // Rows are replaced while updating is true, so selection events raised by this reload are
    // ignored.
    this.tableModel.setRows(list);

    this.updating = false;
  }

  public final void valueChanged(ListSelectionEvent listSelectionEvent) {
    // Intermediate events during a drag are skipped, and only the final selection is handled.
    if (listSelectionEvent.getValueIsAdjusting()) {
      return;
    }
    if (this.updating) {
      return;
    }
    // Publishing happens later, in eventBounced, after the limiter lets the event through.
    refreshLimiter.bounce(listSelectionEvent, this, true);
  }

  @Override
  public void eventBounced(Object obj) {
    // The selection is not published if no selection manager is present.
    if (getSelectionManager() != null) {
      getSelectionManager().setSelection(this, getSelectedItems());
    }
  }

  public void syncSelection(SelectionEvent selectionEvent) {
    // A selection this panel published itself is not copied back into it.
    if (selectionEvent.getSource() == this) {
      return;
    }

    this.updating = true;
    this.table.getSelectionModel().clearSelection();

    // Holds the first selected row index, or -1 if no row is selected. It is used to scroll that
    // row into view.
    int i = -1;
    for (int i2 = 0; i2 < this.tableModel.getRowCount(); i2++) {
      // selection state 1 marks an item as selected
      if (((PropertyHolder)this.tableModel.getRowObject(i2)).getSelectionState().getValue() == 1) {
        this.table.getSelectionModel().addSelectionInterval(i2, i2);
        if (i == -1) {
          i = i2;
        }
      }
    }
    // The flag is cleared before scrolling and repainting, since those do not change the
    // selection.
    this.updating = false;

    if (i >= 0) {
      this.table.scrollRectToVisible(this.table.getCellRect(i, 0, true));
    }
    this.table.repaint();
  }
}
