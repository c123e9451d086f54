package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.table.DataTable;

import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A data table whose selection mode, selection listeners and mouse listeners are all set when it
 * is built. Both listener lists must be non-null, since each is iterated.
 */
public class CodemapTable extends DataTable {

  public CodemapTable(boolean canSave, int i, List<ListSelectionListener> selectionListenerList, List<MouseListener> listeners) {
    super(canSave);
    // The int is a ListSelectionModel mode constant, passed straight to the selection model.
    getSelectionModel().setSelectionMode(i);
    // Row selection is switched on explicitly only in multiple-interval mode; other modes keep the
    // table's default.
    if(i == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
      setRowSelectionAllowed(true);
    }
    addSelectionListeners(selectionListenerList);
    addMouseListeners(listeners);
  }
  
  public void addSelectionListeners(List<ListSelectionListener> selectionListeners) {
    for(ListSelectionListener listener : selectionListeners) {
      getSelectionModel().addListSelectionListener(listener);
    }
  }
  
  public void addMouseListeners(List<MouseListener> listeners) {
    for(MouseListener listener : listeners) {
      addMouseListener(listener);
    }
  }

}
