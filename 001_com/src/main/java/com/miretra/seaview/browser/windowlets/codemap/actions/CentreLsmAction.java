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

    // The code map widget is the LSM; it centres its camera on the map.
    if (owner.diagram != null) {
      // Does nothing when there is no code map widget.
      owner.diagram.centerView(false);
      }
    

    }
  
  }
