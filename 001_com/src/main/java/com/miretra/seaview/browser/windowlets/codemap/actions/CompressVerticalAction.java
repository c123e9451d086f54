/*
 * Toggles vertical compression in the diagram factory, then reloads the diagram and refreshes the
 * presenter.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class CompressVerticalAction extends ViewAction {
  
  private final CodeMapActions owner;

  public CompressVerticalAction(CodeMapActions owner){
    super(owner, owner.toolbar.createAction("Compress vertical"));
    this.owner = owner;
    }

  @Override
  public void performAction(Action action){
    // Each call flips the current flag, so two calls in a row restore the original setting.
    owner.diagram.getDiagramFactory().setCompressVertical(!owner.diagram.getDiagramFactory().isCompressVertical());
    owner.diagram.reloadDiagram(true);
    owner.presenter.refresh();
    }
  
  }
