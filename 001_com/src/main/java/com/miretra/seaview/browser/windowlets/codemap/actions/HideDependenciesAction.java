/*
 * Sets the diagram factory's dependency override mode to 0 and reloads the diagram with false.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class HideDependenciesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public HideDependenciesAction(CodeMapActions owner){

    super(owner, owner.toolbar.createAction("Hide dependencies", "dependencies-none.gif"));
    this.owner = owner;

    }


  @Override
  public void performAction(Action action){
    
    // The sibling actions set the other modes: 1 for all dependencies, 2 for dependencies on
    // selected, and 3 for dependencies between selected.
    owner.diagram.getDiagramFactory().setOverrideMode(0);
    owner.diagram.reloadDiagram(false);
    
    }
  
  }
