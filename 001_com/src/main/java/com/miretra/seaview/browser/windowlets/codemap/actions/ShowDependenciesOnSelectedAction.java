/*
 * Sets the diagram factory's dependency override mode to 2 and repaints.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowDependenciesOnSelectedAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowDependenciesOnSelectedAction(CodeMapActions owner){
    
    super(owner, owner.toolbar.createAction("Show dependencies on selected"));
    this.owner = owner;
    
    } 
  
  @Override
  public void performAction(Action action){

    // Setting this mode replaces whichever of modes 0, 1 or 3 was active before.
    owner.diagram.getDiagramFactory().setOverrideMode(2);
    owner.diagram.repaint();
    
    }
  
  }
