/*
 * Toggles whether the diagram factory shows dependencies on mouseover, then repaints without
 * reloading the diagram.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowDependenciesOnMouseoverAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowDependenciesOnMouseoverAction(CodeMapActions owner){
    
    super(owner, owner.toolbar.createAction("Show dependencies on mouseover"));
    this.owner = owner;
    
    }

  @Override
  public void performAction(Action action){

    // Each call flips the current flag, so two calls in a row restore the original setting.
    owner.diagram.getDiagramFactory().setShowMouseoverDependencies(!owner.diagram.getDiagramFactory().isShowMouseoverDependencies());
    owner.diagram.repaint();
    }
  
  }
