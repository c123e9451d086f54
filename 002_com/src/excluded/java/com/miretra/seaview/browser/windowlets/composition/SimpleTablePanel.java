/*
 * One-column table listing the items of a graph explorer windowlet's contents. Selecting rows
 * refreshes the windowlet, and the windowlet's popup handler gives the table its selection menu.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.columns.BaseItemColumn;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.widgets.feedback.view.TableViewer;

class SimpleTablePanel extends TableViewer {
  
  final GraphExplorerWindowlet windowlet;
  SimpleTablePanel(GraphExplorerWindowlet windowlet) {   
    super(windowlet.registry, false);
    this.windowlet = windowlet; 
    model.addColumn(new BaseItemColumn(windowlet.contents));
    table.setModel(model);
    table.getSelectionModel().addListSelectionListener(new SelectionRefresher(windowlet, true));
    windowlet.popupHandler.install(table);
  }


}
