/*
 * Action that opens the owner's parent graph over the browser window's frame.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

  public class ShowParentGraphAction extends ViewAction {    
  
    private final CodeMapActions owner; 

    public ShowParentGraphAction (CodeMapActions owner, CommandAction cmd){
      super(owner, cmd);
      this.owner = owner;
      }
    
    @Override
    public void performAction(Action action){

      if (owner.parentGraph != null) {
        
        // The isShowing check means triggering the action again while the graph is open does
        // nothing, and so does a null parent graph.
        if (!owner.parentGraph.isShowing()) {
          owner.parentGraph.showOver(owner.controller.getBrowser()
            .getWindow()
            .getFrame());
          }
        
        }
       
      }
    
    }
