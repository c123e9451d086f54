package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

/**
 * Centres the LSM, if there is one.
 * 
 */
public class CentreLsmAction extends ViewAction {
  
  private final CodeMapActions owner;

  public CentreLsmAction(CodeMapActions owner) {
    
    super(owner, owner.toolbar.createAction(
      "Centre LSM",
      "expand.gif",
      "Centre LSM"
    ));
    
    this.owner = owner;
    
    }

  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#perform(javax.swing.Action)
   */
  @Override
  public void performAction(Action action) {

    // getLsmPane is called again below, so it must keep returning the same pane between the two
    // calls.
    if (owner.diagram.getLsmPane() != null) {
      // Does nothing when the diagram has no LSM pane.
      owner.diagram.getLsmPane().lsm.centre();
      }
    

    }
  
  }
