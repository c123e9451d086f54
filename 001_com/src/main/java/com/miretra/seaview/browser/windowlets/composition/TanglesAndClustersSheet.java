/*
 * Tabbed pane with two single-selection tables, each with an item column and a parent count
 * column: "Groups" at index 0 for clusters and "Tangles" at index 1 for tangles. showSelection
 * fills both tables from a Tangles result on the event thread and refreshes the tab titles with
 * row counts. Selection changes and tab switches go through a Debouncer, which calls call after a
 * quiet period; call then runs the overridable logSelectionChanged.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.tangles.Tangles;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ParentCountColumn;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;
import com.miretra.widgets.table.PlaceholderRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TanglesAndClustersSheet extends JTabbedPane implements Callback, ChangeListener, ListSelectionListener {

  /**
   * Index 0 is Groups and index 1 is Tangles, matching the tab indices.
   */
  protected final DataTable tables[];

  protected final DataTableModel[] models;

  private final Debouncer selectionRecorder;

  /**
   * A single-entry list that both tables share when they have nothing to show.
   */
  private final List placeholderList;

  public TanglesAndClustersSheet() {

    setFocusable(false);

    tables = new DataTable[2];
    models = new DataTableModel[2];
    
    for (int i = 0; i < 2; i++) {

      tables[i] = new DataTable(true);

      models[i] = new DataTableModel(true);
      models[i].addColumn(new ItemColumn());
      models[i].addColumn(new ParentCountColumn());

      tables[i].setModel(models[i]);
      
      tables[i].getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Each table gets the listener here; stateChanged later removes it from whichever table is
      // not visible.
      tables[i].getSelectionModel().addListSelectionListener(this);

      String title = (i == 0) ? "Groups" : "Tangles";

      add(tables[i].createScrollPane(), title);

    }
    
    this.placeholderList = new ArrayList(1);
    this.placeholderList.add(PlaceholderRow.create());

    selectionRecorder = new Debouncer(100);

    getSelectedTable().getSelectionModel().addListSelectionListener(this);
    // Registered before setSelectedIndex, so the switch to the last tab, Tangles, reaches
    // stateChanged.
    addChangeListener(this);

    setSelectedIndex(getTabCount()-1);

  }

  public final DataTable getSelectedTable() {

    // Assumes some tab is selected, which holds once both tabs have been added.
    return tables[getSelectedIndex()];

  }

  public final DataTable getUnselectedTable() {

    // Flips index 0 to 1 and 1 to 0.
    int index = getSelectedIndex() == 0 ? 1 : 0;

    return tables[index];

  }

  public final GraphletWrapper getSelectedItem() {

    try {

      // Any exception from the lookup or the cast, such as when there is no lead selection, yields
      // null.
      return (GraphletWrapper) getSelectedTable().getRowObject(getSelectedTable().getSelectionModel().getLeadSelectionIndex());

    } catch (Exception e) {

      return null;

    }

  }

  public final void showSelection(Tangles tangles) {
    
    // Must be called on the event thread; SwingInvoker checks this.
    SwingInvoker.checkEventThread(true);
    
    if (tangles == null) {

      // A null result empties both tables, and the titles then show no counts.
      models[0].setRows(null);
      models[1].setRows(null);

      updateTabTitles(false);

    } else {

      setTableContents(0, tangles.clusters);
      setTableContents(1, tangles.tangles);
      
      updateTabTitles(true);

    }
    
  }

  private void updateTabTitles(boolean includeCount) {

    for (int i = 0; i < 2; i++) {

      String title = (i == 0) ? "Groups" : "Tangles";

      StringBuffer buf = new StringBuffer(title);
      
      if (includeCount) {

        buf.append(" (");

        // The count is 0 when the placeholder row is present, otherwise the row count. For
        // example, 3 tangles give "Tangles (3)", and an empty list gives "Tangles (0)" despite its
        // one placeholder row.
        buf.append(NumberFormat.getIntegerInstance().format(models[i].indexOf(placeholderList.get(0)) < 0 ? models[i].getRowCount() : 0));

        buf.append(")");
        
      }

      setTitleAt(i, buf.toString());

    }

  }

  private void setTableContents(int i, List items) {

    if (!items.isEmpty()) {

      models[i].setRows(items);

      // Selecting the first row goes through the selection listener and the debouncer when this
      // table is visible.
      tables[i].getSelectionModel().setSelectionInterval(0, 0);

    } else {

      // An empty list shows the shared placeholder row instead, and no row is selected.
      models[i].setRows(placeholderList);

    }

  }

  /**
   * Called when the selected tab changes.
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e) {

    // Only the visible table keeps the listener, so selections on the hidden tab are ignored.
    // The tab switch itself then counts as a selection change, debounced as one (the constructor's
    // own switch is so reported once a subclass is built).
    getSelectedTable().getSelectionModel().addListSelectionListener(this);
    getUnselectedTable().getSelectionModel().removeListSelectionListener(this);

    selectionRecorder.schedule(e, this, true);

  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {

    // Each selection event reschedules the debouncer, so a burst of events ends in one call.
    selectionRecorder.schedule(e, this, true);

  }

  /**
   * Called when selection changes. Deferred until a quiet period so that
   * successive spurious notifications are not processed.
   */
  @Override
  public final void call(Object obj) {

    logSelectionChanged();

  }

  protected void logSelectionChanged() {

    // Overridable hook; this default only logs.
    HeadwayLogger.info("[TanglesAndClustersSheet - Selection changed]");

  }

}
