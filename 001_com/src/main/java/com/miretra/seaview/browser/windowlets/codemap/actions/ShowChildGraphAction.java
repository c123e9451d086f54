/*
 * Opens the owner's bridge dialog over the application frame. It does nothing when there is no
 * bridge or when the bridge's dialog is already visible.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowChildGraphAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowChildGraphAction (CodeMapActions owner,
    CommandAction cmd){
    super(owner, cmd);
    this.owner = owner;
    }
  
  @Override
  public void performAction(Action action){

    if (owner.bridge != null) {

      // The visibility check means repeated triggers while the dialog is open have no effect.
      if (!owner.bridge.isDialogVisible()) {
        owner.bridge.showDialog(owner.controller.getBrowserController()
          .getApplication()
          .getFrame());
        }

      }
    
    }
  
  }
