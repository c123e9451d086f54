/*
 * A menu action that removes the rule entries carried as client data on its CommandAction from the
 * current model's exclude list, then reloads the model and marks it modified.
 */
package com.miretra.seaview.browser.windowlets;

import java.util.List;

import javax.swing.Action;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;

class IncludeSelectedAction extends ActionAdapter {
  
  IncludeSelectedAction(ExcludedItemsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void performAction(Action a) {
    try {
      List list = windowlet.controller.getCurrentModel().getSettings().getExcludesFromXS();
      
      if( a != null && a instanceof CommandAction ) {
        CommandAction action = (CommandAction)a;
        
        // With no client data, as when no rows were selected in the popup, nothing is removed and
        // the model is not reloaded.
        if( action.getClientData() != null ) {
          RuleEntry[] entries = (RuleEntry[])action.getClientData();
          
          for( RuleEntry entry : entries ) {
            // List.remove(Object) drops the first equal element, and entries not in the list are
            // ignored.
            list.remove( entry );
          }
          
          windowlet.controller.reloadModel(2, true);
          windowlet.controller.getCurrentModel().setModified(true);          
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  
  final ExcludedItemsWindowlet windowlet;

}
