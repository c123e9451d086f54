/*
 * Toggles whether the diagram factory shows overrides, then repaints without reloading the
 * diagram.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowOverridesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowOverridesAction(CodeMapActions owner){
    
    super(owner, owner.toolbar.createAction("Show overrides"));
    this.owner = owner;
    
    }

  @Override
  public void performAction(Action action){
    
    // Each call flips the current flag, so two calls in a row restore the original setting.
    owner.diagram.getDiagramFactory().setShowOverrides(!owner.diagram.getDiagramFactory().isShowOverrides());
    owner.diagram.repaint();
    
    }
  
  }
