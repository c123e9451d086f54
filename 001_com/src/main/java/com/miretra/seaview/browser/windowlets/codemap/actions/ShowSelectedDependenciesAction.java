/*
 * Sets the diagram factory's dependency override mode to 3 and repaints.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

  /**
   * Show dependencies between selected items
   * 
   */
public class ShowSelectedDependenciesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowSelectedDependenciesAction(CodeMapActions owner){
    
    super(owner, owner.toolbar.createAction("Show dependencies between selected"));
    this.owner = owner;
    
    } 
  
  @Override
  public void performAction(Action action){

    // Setting this mode replaces whichever of modes 0, 1 or 2 was active before.
    owner.diagram.getDiagramFactory().setOverrideMode(3);
    owner.diagram.repaint();
    
    }
  
  }
