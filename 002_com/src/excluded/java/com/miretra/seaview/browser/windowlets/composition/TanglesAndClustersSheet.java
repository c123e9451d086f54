/*
 * Tabbed pane with two single-selection tables, Groups at index 0 and Tangles at index 1, filled
 * from a tangle builder's groups and tangles lists. Selection changes are handed to a delayed
 * runner whose callback only logs here, and subclasses can override logSelectionChanged to react.
 * Switching tabs adds the selection listener to the shown table, removes it from the other and
 * invokes the callback at once.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.tangle.TangleBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.table.EmptyRow;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.ItemTableModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TanglesAndClustersSheet extends JTabbedPane implements Callback, ChangeListener, ListSelectionListener {

  public TanglesAndClustersSheet() {
    setFocusable(false);
    trees = new ItemTable[2];
    models = new ItemTableModel[2];
    for (int i = 0; i < 2; i++) {
      trees[i] = new ItemTable(true);
      models[i] = new ItemTableModel(true);
      models[i].addColumn(new com.miretra.seaview.browser.common.columns.ItemColumn());
      models[i].addColumn(new com.miretra.seaview.browser.common.columns.ParentCountColumn());

      trees[i].setModel(models[i]);
      trees[i].getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
      trees[i].getSelectionModel().addListSelectionListener(this);
      String title = i == 0 ? "Groups" : "Tangles";
      add(trees[i].getScrollPane(), title);
    }

    placeholderList = new ArrayList(1);
    placeholderList.add(EmptyRow.getInstance());

    selectionHandler = new DelayedRunner(100);

    currentTree().getSelectionModel().addListSelectionListener(this);
    addChangeListener(this);

    // select the last tab by default
    setSelectedIndex(this.getTabCount() - 1);
  }

  public final ItemTable currentTree() {
    return trees[getSelectedIndex()];
  }

  public final ItemTable otherTree() {
    int i = getSelectedIndex() == 0 ? 1 : 0;
    return trees[i];
  }

  public final GraphletWrapper selectedItem() {
    try {
      // Any exception from reading the lead-selection row yields null.
      return (GraphletWrapper) currentTree().getRowItem(currentTree().getSelectionModel().getLeadSelectionIndex());
    } catch (Exception e) {
      return null;
    }
  }

  public final void setInput(TangleBuilder builder) {
    // Checked to run on the event dispatch thread.
    EdtUtils.checkEdt(true);

    // A null builder empties both tables and drops the counts from the titles; otherwise both
    // lists are loaded and the titles show their counts.
    if (builder == null) {
      models[0].clearRows();
      models[1].clearRows();
      updateTabTitles(false);

    } else {
      setItems(0, builder.groups);
      setItems(1, builder.tangles);
      updateTabTitles(true);
    }
  }

  private void updateTabTitles(boolean showCounts) {
    for (int i = 0; i < 2; i++) {
      String title = i == 0 ? "Groups" : "Tangles";

      StringBuffer buffer = new StringBuffer(title);

      if (showCounts) {
        buffer.append(" (");
        // Counts use the default locale's integer format, so 1234 rows read as "Tangles (1,234)"
        // in an English locale.
        buffer.append(NumberFormat.getIntegerInstance().format(models[i].getDataRowCount()));
        buffer.append(")");
      }

      setTitleAt(i, buffer.toString());
    }
  }

  private void setItems(int index, List items) {
    // A non-empty list is shown with its first row selected; an empty list shows the single
    // placeholder row instead and selects nothing.
    if (!items.isEmpty()) {
      models[index].setRows(items);
      trees[index].getSelectionModel().setSelectionInterval(0, 0);

    } else {
      models[index].setRows(placeholderList);
    }
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    currentTree().getSelectionModel().addListSelectionListener(this);
    otherTree().getSelectionModel().removeListSelectionListener(this);

    invoke(null);
  }

  /**
   * Schedules a delayed callback when the selection in one of the tables changes.
   */
  @Override
  public final void valueChanged(ListSelectionEvent e) {
    // The event goes to the delayed runner built with 100, with this sheet as the callback whose
    // invoke runs later.
    selectionHandler.schedule(e, this, true);
  }

  @Override
  public final void invoke(Object dummy) {
    logSelectionChanged();
  }

  protected void logSelectionChanged() {
    HeadwayLogger.info("[TanglesAndClustersSheet - Selection changed]");
  }

  protected final ItemTable[] trees;

  protected final ItemTableModel[] models;

  private final DelayedRunner selectionHandler;

  private final List placeholderList;

}
