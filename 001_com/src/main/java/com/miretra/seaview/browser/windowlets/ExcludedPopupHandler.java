package com.miretra.seaview.browser.windowlets;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

/**
 * This is the popup handler for the excludeditems/active panel.
 * It sets up and loads the popup menu.
 * 
 *
 */
class ExcludedPopupHandler implements PopupContributor {

  final ExcludedItemsWindowlet windowlet;
  
  public ExcludedPopupHandler(ExcludedItemsWindowlet windowlet) {
    this.windowlet = windowlet;
  }
  
  /**
   * Builds the menu each time it pops up, from the table's current selection. "Include selected"
   * appears only when at least one row is selected, while "Include all" always appears.
   */
  public void addItems(JPopupMenu popup, PopupContext e) {

    //get the table
    ExcludedItemsTable table = (ExcludedItemsTable)e.getComponent();
    int[] rows = table.getSelectedRows();
    // Sized to the selection, so it is empty when no rows are selected.
    RuleEntry[] entries = new RuleEntry[rows.length];
    
    //create the "Include selected" action    
    CommandAction includeAction = windowlet.controller.getApplication().getActionFactory().createAction("Include selected", "property.gif");
    
    includeAction.setHandler(new IncludeSelectedAction(this.windowlet));
    JMenuItem menuItem = new JMenuItem(includeAction);
    
    if( rows.length > 0 ) {
      popup.add(menuItem);      
      //convert the rows to objects that can be used to delete
      //entries from the exclude list
      for( int i = 0; i < rows.length; i++ ) {
        // getItem returns null for a row with no object, so the array can hold nulls.
        entries[i] = table.getItem(rows[i]);
      }
      
      //set the client data to the entries that should be removed
      includeAction.setClientData(entries);
    }
    
    CommandAction action = windowlet.controller.getApplication().getActionFactory().createAction("Include all", "property.gif");
    action.setHandler(new IncludeAllAction(this.windowlet));
    menuItem = new JMenuItem(action);
    popup.add(menuItem);
    
  }
}
