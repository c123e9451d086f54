/*
 * Table of edges for a graph explorer windowlet. Selecting rows refreshes the windowlet. Invoking
 * a row fires a navigation request from the windowlet's selected origin, carrying the chosen edge
 * when exactly one row is selected.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.common.columns.DirectionColumn;
import com.miretra.seaview.browser.common.columns.UsageColumn;
import com.miretra.seaview.browser.common.columns.WeightColumn;
import com.miretra.seaview.browser.common.columns.IsNewEdgeColumn;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.widgets.feedback.view.DependencyTableViewer;
import com.miretra.widgets.feedback.view.MfsColumn;

class NavigableSelectionTable extends DependencyTableViewer {

  final GraphExplorerWindowlet windowlet;
  NavigableSelectionTable(GraphExplorerWindowlet windowlet) {
    super(windowlet.registry, false);
    this.windowlet=windowlet;
    // The columns appear in the order added here: direction 0, usage, direction 1, weight, then
    // the two extra columns. The byte argument picks which direction a DirectionColumn shows.
    model.addColumn(new DirectionColumn(windowlet.contents, (byte) 0));
    model.addColumn(new UsageColumn(windowlet.controller));
    model.addColumn(new DirectionColumn(windowlet.contents, (byte) 1));
    model.addColumn(new WeightColumn(windowlet.controller));
    model.addColumn(new MfsColumn(this));
    model.addColumn(new IsNewEdgeColumn(windowlet.controller));
    
    table.setModel(model);
    
    // Row selection changes refresh the windowlet through SelectionRefresher, and the windowlet's
    // popup handler adds its context menu to the table.
    table.getSelectionModel().addListSelectionListener(new SelectionRefresher(windowlet, true));
    windowlet.popupHandler.install(table);
  }
  
  @Override
  public void invoke(Object item) {
    super.invoke(item);
    int[] sel = table.getSelectedRows();
    // An edge is passed only when exactly one row is selected. With no rows or several rows
    // selected the request carries a null edge; for example, two selected rows navigate from the
    // origin alone.
    ViewEdge selectedEdge = sel.length==1 ? (ViewEdge)model.getRowItem(sel[0]) : null;
    // Without a selected origin, no request is fired and only an info message is logged.
    if (windowlet.selected!=null) 
      windowlet.regionalController.fireNavigated(new GraphRequest(
          windowlet, windowlet.selected, null, selectedEdge, false));
    else 
      HeadwayLogger.info("GraphExplorerWindowlet can't fire navigated cos there is no origin");      
  }
  
}
