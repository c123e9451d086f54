/*
 * Toggles the diagram factory's local flag, which restricts dependencies to internal ones, then
 * repaints.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowInternalDependenciesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowInternalDependenciesAction(CodeMapActions owner){

    super(owner, owner.toolbar.createAction("Show internal dependencies only"));
    this.owner = owner;

    }

  @Override
  public void performAction(Action action){
    
    // Each call flips the current flag, so two calls in a row restore the original setting.
    owner.diagram.getDiagramFactory().setLocal(!owner.diagram.getDiagramFactory().isLocal());
    owner.diagram.repaint();
    
    }
  
  }
