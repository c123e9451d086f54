package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.cluster.Clusters;
import com.miretra.seaview.browser.cluster.GraphletWrapper;
import com.miretra.seaview.browser.common.columns.DefaultItemColumn;
import com.miretra.seaview.browser.common.columns.ParentCountColumn;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.Startup;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table2.SelectableList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two (mutually exclusive) representations of item clusters sit in
 * tabs in this sheet.
 *
 */
public class TanglesAndClustersSheet extends JTabbedPane
                implements ListSelectionListener,
                ChangeListener,
                Debouncer.BounceListener {



  /**
   * The two lists (clusters and tangles)
   */
  protected final SelectableList[] sheets = new SelectableList[2];

  /**
   * Models for the two lists
   */
  protected final ColumnTableModel models[] = new ColumnTableModel[2];

  /**
   * Listens to changes in the two lists so we can use just one 
   * event handler for both
   */
  private final Debouncer selectionHandler;

  /**
   * Used when no rows are available
   */
  private final List emptyList;




  /**
   * Both tabs are built identically. Index 0 is always "Clusters" and index 1 always "Tangles",
   * and updateTitles depends on that order.
   */
  public TanglesAndClustersSheet() {

    // lists
    for (int i = 0; i < sheets.length; i++) {

      sheets[i] = new SelectableList(true);

      models[i] = new ColumnTableModel(true);
      models[i].addColumn( new DefaultItemColumn() );
      models[i].addColumn( new ParentCountColumn() );

      sheets[i].setModel( models[i] );
      sheets[i].getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Each list gets single selection, so the lead selection index is the one selected row.
      sheets[i].getSelectionModel().addListSelectionListener(this);

      String title = i == 0 ? "Clusters" : "Tangles";
      add(sheets[i].createScrollPane(), title);

    }

    // empty list content
    emptyList = new ArrayList(1);
    // This one-row "none" list is shown in place of an empty result, so a tab never shows zero
    // rows.
    emptyList.add(NoneOption.getNone());

    // bouncer
    selectionHandler = new Debouncer(100);
    // The selected sheet is registered again here. stateChanged keeps the listener on the newly
    // selected sheet and removes it from the other.
    getSelectedSheet().getSelectionModel().addListSelectionListener(this);
    addChangeListener(this);
    
  }



  /**
   * @return the currently selected list
   */
  public final SelectableList getSelectedSheet() {

    return sheets[ getSelectedIndex() ];

  }



  /**
   * @return the mutually exclusive sheet
   */
  public final SelectableList getOtherSheet() {

    // Assumes exactly two tabs: the other sheet of 0 is 1, and of anything else is 0.
    int i = getSelectedIndex() == 0 ? 1 : 0;
    return sheets[i];

  }



  /**
   * @return the item that's currently selected in the list (or null if none)
   */
  public final GraphletWrapper getSelectedItem() {
    
    try {
      
      // Any failure yields null instead of an exception. Examples are no lead selection (index -1)
      // or a row that is not a GraphletWrapper.
      int index = getSelectedSheet().getSelectionModel().getLeadSelectionIndex();
      return (GraphletWrapper)getSelectedSheet().getRowObject(index);
      
    } catch (Exception ignore) {}

    return null;
    
  }



  /**
   * @param content
   */
  public final void setContent(Clusters content) {

    // check the thread
    Startup.checkThread(true);

    // update models
    if (content == null) {

      // Null content empties both lists and strips the counts from the titles.
      models[0].clearRows();
      models[1].clearRows();

      updateTitles(false);

    } else {

      setListItems(0, content.clusters);
      setListItems(1, content.tangles);

      updateTitles(true);
      
    }

  }



  /**
   * Marks the loading success or failure by updating the titles
   * @param success
   */
  private void updateTitles(boolean success) {

    for (int i = 0; i < sheets.length; i++) {

      String root = i == 0 ? "Clusters" : "Tangles";
      
      StringBuffer tabName = new StringBuffer(root);

      if (success) {

        tabName.append(" (");

        // Uses the default locale's integer format, so 1234 visible rows gives "Clusters (1,234)"
        // in an English locale. After a failed load the title is just "Clusters".
        tabName.append(NumberFormat.getIntegerInstance().format(models[i].
                        getVisibleRowCount()));

        tabName.append(")");

      }

      setTitleAt(i, tabName.toString());

    }

  }



  /**
   * Loads the given row list into the model, using the empty list
   * if no rows are available. Also ensures correct selection
   *
   * @param sheetIndex
   * @param rows
   */
  private void setListItems(int sheetIndex, List rows) {

    // rows must not be null. The first row is selected only for real content; the "none" row is
    // never auto-selected.
    if (!rows.isEmpty()) {

      models[sheetIndex].setRows(rows);
      sheets[sheetIndex].getSelectionModel().setSelectionInterval(0, 0);

    } else {

      models[sheetIndex].setRows(emptyList);

    }

  }



  /**
   * Fired when user changes tab
   *
   * @param e
   */
  public final void stateChanged(ChangeEvent e) {

    // have the new sheet respond to selection changes
    getSelectedSheet().getSelectionModel().addListSelectionListener(this);
    // The listener moves with the visible tab, so only the shown list reports selection changes.
    getOtherSheet().getSelectionModel().removeListSelectionListener(this);
    
    // forces apply change
    eventBounced(null);

  }



  /**
   * Principal event handler, fired when user changes selection
   *
   * @param e
   */
  public final void valueChanged(ListSelectionEvent e) {
    
    // Only schedules the work. logSelectionChanged runs when the debouncer calls back
    // eventBounced.
    selectionHandler.schedule(e, this, true);
    
  }



  /**
   * Fired when selection handler bounces
   *
   * @param key
   */
  public final void eventBounced(Object key) {

    logSelectionChanged();
    
  }



  /**
   * Subclasses can add specific behaviour
   */
  protected void logSelectionChanged() {

    System.out.println("[TanglesAndClustersSheet - Selection changed]");

  }


}
