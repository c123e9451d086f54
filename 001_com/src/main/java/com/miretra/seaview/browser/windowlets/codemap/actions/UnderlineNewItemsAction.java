/*
 * Toggles underlining of new items in the diagram factory, then refreshes the diagram's items.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class UnderlineNewItemsAction extends ViewAction {
  
  private final CodeMapActions owner;

  public UnderlineNewItemsAction(CodeMapActions owner){

    super(owner, owner.toolbar.createAction("Underline new items"));
    this.owner = owner;

    }

  @Override
  public void performAction(Action action){
    
    owner.diagram.getDiagramFactory().setUnderlineNewItems(!owner.diagram.getDiagramFactory().isUnderlineNewItems());
    // Refreshes the items rather than repainting or reloading the whole diagram.
    owner.diagram.refreshItems();
    
    }

  }
