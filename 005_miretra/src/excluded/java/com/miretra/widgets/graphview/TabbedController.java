package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.controller.ViewEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * View that shows a set of table tabs for the current model.
 */
public class TabbedController extends ControllerBase {
  /**
   * Tabs registered with this view, in the order they were added.
   */
  protected final List tabs;
  
  /**
   * Contains all tabs associated.
   */
  protected final JTabbedPane tabbedPane;

  public TabbedController(DisplayState controller, boolean standardTabs) {    
    // The super constructor may call onControllerChanged() before the tabs list and tabbedPane are
    // assigned; both are still null at that point.
    super(controller);
    this.tabs = new ArrayList();
    this.tabbedPane = new JTabbedPane();
    this.tabbedPane.setFocusable(false);
    if (standardTabs) {
      // The order of addTab() calls decides the tab indices: Items is 0 and Dependencies is 1.
      addTab(new ItemsTab(controller, true), "Items");
      addTab(new DependencyTab(controller, true), "Dependencies");
    }
  }
  private JPanel createPanel() {  
    return new JPanel();
  }
  public Component getComponent() {
    return tabbedPane;
  }
  /**
   * @returns the <l>JTabbedPane</l> instance associated with this view.
   */
  public final JTabbedPane getTabbedPane() {
    return tabbedPane;
  }
  /**
   * Returns the currently selected tab.
   */
  public final TablePanel getSelectedTab() {
    // This relies on the tabs list and the pane sharing indices, which holds only if every tab
    // went through addTab(). With no tab selected, the index is -1 and ArrayList.get throws.
    return (TablePanel) tabs.get(tabbedPane.getSelectedIndex());
  }
  /**
   * Registers a tab and adds its component to the tabbed pane.
   * 
   * @param tab the tab
   * @param title the title for the tab
   */
  public final void addTab(TablePanel tab, String title) {
    // The list and the pane are appended together to keep their indices aligned.
    tabs.add(tab);
    tabbedPane.add(tab.getComponent(), title);
  }
  /**
   * @param inf event
   * @return <l>true</l> if the supplied event originated from this view or
   *         one of its tabs, <l>false</l> otherwise.
   */
  public final boolean isOwnEvent(ViewEvent inf) {
    // Compares by identity against this view and each registered tab.
    if (inf.getSource() == this)
      return true;
    else {
      // check tabs
      Iterator tabs = this.tabs.iterator();
      while (tabs.hasNext()) {
        if (inf.getSource() == tabs.next())
          return true;
      }
    }
    return false;
  }
  // *********************************************************************************************************************
  // view reload behaviour
  // *********************************************************************************************************************
  /**
   * Runs the detach hooks.
   */
  protected void detachModel(HierarchyView sm) {
    // Tabs are not cleared here; only the hooks run.
    beforeDetach();
    afterDetach();
  }
  /**
   * Runs the attach hooks around populateTabs().
   */
  protected void attachModel(HierarchyView sm) {
    // Hook order is fixed: beforeAttach(), populateTabs(), afterAttach().
    beforeAttach();
    populateTabs(sm);
    afterAttach();
  }
  public void onSourceChanged(ViewEvent info) {}
  /**
   * Walks the selection view of the model's graph, starting at its root.
   */
  protected void populateTabs(HierarchyView m) {   
    // The model's graph must be a HighlightedGraph, or the cast throws. The walk uses that graph's
    // selection view; the model itself is only used to reach the graph.
    populateFrom(((HighlightedGraph) m.getGraph()).getSelectionView(true).getRoot());
  }
  /**
   * Reports child groups of depth 1 through onNodeAdded() and descends into
   * deeper ones.
   */
  private void populateFrom(PartitionGroup curr) {
    NodeCursor itor = curr.getChildGraph().nodeIterator();
    while (itor.hasNext()) {
      // Child nodes that are not groups give null and are skipped.
      PartitionGroup c = ((InferredNode) itor.next()).getGroup().asGroup();
      if (c != null)
        if (c.getDepth() == 1) {
          onNodeAdded(c);
        } else {
          populateFrom(c);
        }
    }
  }
  protected void beforeDetach() {}
  protected void afterDetach() {}
  protected void beforeAttach() {}
  protected void afterAttach() {}
  protected void onNodeAdded(PartitionGroup child) {}
  protected void onModelChanged(PartitionGroup newNode) {
    // Every registered tab reloads its items from the given group.
    Iterator tabs = this.tabs.iterator();
    while (tabs.hasNext()) {
      TablePanel tab = (TablePanel) tabs.next();
      tab.reloadItems(newNode);
    }
  }
}
