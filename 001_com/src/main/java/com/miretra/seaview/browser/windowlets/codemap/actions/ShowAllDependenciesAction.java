/*
 * Sets the diagram factory's dependency override mode to 1 and repaints.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowAllDependenciesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowAllDependenciesAction(CodeMapActions owner){

    super(owner, owner.toolbar.createAction("Show all dependencies", "all-dependencies.gif"));
    this.owner = owner;

    }

  @Override
  public void performAction(Action action){
    
    owner.diagram.getDiagramFactory().setOverrideMode(1);
    // Unlike the hide action, this only repaints and does not reload the diagram.
    owner.diagram.repaint();
    
    }
  
  }
