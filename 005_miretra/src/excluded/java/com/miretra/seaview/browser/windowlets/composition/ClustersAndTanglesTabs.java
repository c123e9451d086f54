/*
 * Shows two tabbed lists, Clusters and Tangles, filled from a TangleModel's clusters and tangles
 * lists, each with a label column and a parent-count column. setContent loads both models, selects
 * the first row of each non-empty list, and puts item counts into the tab titles; a null model
 * clears both lists and the counts. When the tab changes, the list selection listener moves to the
 * visible list. Selection changes go through a Debouncer and end in logSelectionChanged, while a
 * tab switch calls it directly.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.common.columns.ItemLabelColumn;
import com.miretra.seaview.browser.common.columns.ParentCountColumn;
import com.miretra.seaview.browser.tangles.GraphletWrapper;
import com.miretra.seaview.browser.tangles.TangleModel;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.lists.EmptyItems;
import com.miretra.widgets.lists.ItemList;
import com.miretra.widgets.lists.ItemListModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClustersAndTanglesTabs extends JTabbedPane implements ListSelectionListener, 
    ChangeListener, Debouncer.DebounceListener {
  
  public ClustersAndTanglesTabs() {
    
    setFocusable(false);
    
    // Index 0 is Clusters and index 1 is Tangles; setContent, updateTitles and the tab order all
    // depend on this pairing.
    this.lists = new ItemList[2];    
    this.models = new ItemListModel[lists.length];
    
    for(int i=0; i<lists.length; i++) {
      lists[i] = new ItemList(true);
      
      models[i] = new ItemListModel(true);
      models[i].addColumn(new ItemLabelColumn());
      models[i].addColumn(new ParentCountColumn());
      
      lists[i].setModel(models[i]);
      // Single selection makes the lead selection index the one selected row, which selectedItem
      // reads.
      lists[i].getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      lists[i].getSelectionModel().addListSelectionListener(this);
      
      String title = i==0 ? "Clusters" : "Tangles" ;
      add(lists[i].getScrollPane(), title);
    }
    
    // One shared list holding a placeholder, shown in place of an empty clusters or tangles list.
    this.emptyList = new ArrayList(1);
    emptyList.add(EmptyItems.placeholder());
    
    //wire listeners
    this.eventBouncer = new Debouncer(100);
    selectedList().getSelectionModel().addListSelectionListener(this);
    addChangeListener(this);
  }
  
  /*
   * State
   */
  
  public final ItemList selectedList() {
    // Tabs were added in array order, so the selected tab index is also the index into lists.
    return lists[getSelectedIndex()];
  }
    
  public final ItemList unselectedList() {
    // With exactly two tabs, the unselected list is whichever index is not selected.
    int i = getSelectedIndex()==0 ? 1 : 0;
    return lists[i];
  }
  
  public final GraphletWrapper selectedItem() {
    // Any failure, such as a lead index of -1 or a row item that is not a GraphletWrapper, is
    // swallowed and null is returned.
    try {
      return (GraphletWrapper)selectedList().getItemAt(selectedList().getSelectionModel().getLeadSelectionIndex());  
    } catch (Exception e) {
      //do nothing
    }
    return null;
  }
  
  /*
   * Tab setup
   */
  
  protected final ItemList[] lists; 
  protected final ItemListModel[] models;
  
  public final void setContent(TangleModel content) {
    // The thread is checked before the Swing list models are touched.
    SwingThreads.assertThread(true);
    // A null model empties both lists and shows the bare titles without counts.
    if (content==null) {
      models[0].clear();
      models[1].clear();
      updateTitles(false);
    } else {
      setItems(0, content.clusters);
      setItems(1, content.tangles);
      updateTitles(true);
    }
  }
  
  private void updateTitles(boolean show) {
    for(int i=0; i<lists.length; i++) {
      String title = i==0 ? "Clusters" : "Tangles" ;
      StringBuffer buffer = new StringBuffer(title);
      if (show) {
        buffer.append(" (");
        // Counts use the default locale's integer grouping, for example "Tangles (1,204)".
        buffer.append(NumberFormat.getIntegerInstance().format(models[i].getCount()));
        buffer.append(")");
      }
      setTitleAt(i, buffer.toString());      
    }
  }
  
  private final List emptyList;
  
  private void setItems(int index, List items) {
    // A non-empty list gets row 0 selected, which fires a selection event; an empty list shows the
    // placeholder with nothing selected.
    if (!items.isEmpty()) {
      models[index].setItems(items);
      lists[index].getSelectionModel().setSelectionInterval(0, 0);
    } else
      models[index].setItems(emptyList);    
  }
  
  /*
   * Events
   */
  
  private final Debouncer eventBouncer;
  
  public final void stateChanged(ChangeEvent event) {
    // The listener is added to the newly visible list and removed from the hidden one, so only the
    // visible list reports selection changes.
    selectedList().getSelectionModel().addListSelectionListener(this);
    unselectedList().getSelectionModel().removeListSelectionListener(this);
    
    // A tab switch calls the callback directly instead of scheduling it through the debouncer.
    eventBounced(null);
  }
  
  public final void valueChanged(ListSelectionEvent event) {
    // Each selection event goes to the debouncer, built with 100, which later calls back
    // eventBounced on this object.
    eventBouncer.schedule(event, this, true);
  }  
  
  public final void eventBounced(Object event) {
    logSelectionChanged();
  }
  
  /**
   * Subclasses can override this hook to react to a settled selection; by default it only logs.
   */
  protected void logSelectionChanged() {
    HeadwayLogger.info("[TanglesAndClustersSheet - Selection changed]");
  }
}
