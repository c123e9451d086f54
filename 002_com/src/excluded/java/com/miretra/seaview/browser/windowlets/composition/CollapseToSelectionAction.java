/*
 * Rebuilds a hierarchy windowlet's view by detaching and then reattaching its current model, and
 * afterwards selects again the node that was selected before the rebuild.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class CollapseToSelectionAction extends BoundActionHandler {

  final HierarchyWindowlet windowlet;
  CollapseToSelectionAction(HierarchyWindowlet windowlet) {
    super(windowlet.controller.getApplication().getActionFactory().createAction("Collapse to selection", "collapseall.gif"));
    this.windowlet=windowlet;
    // The action starts disabled, so setEnabledState must be called elsewhere before it can be
    // used.
    setEnabledState(false);
  }
  
  @Override
  public void perform(Action a) {
  	HierarchyModel model = windowlet.getHierarchyModel();
  	if (model==null)
  		return;
    // The selection is read before the detach so that it can be restored after the model is
    // reattached.
    HiNode selected = windowlet.selectedItem();
    windowlet.detachModel(model);
    windowlet.attachModel(model);
    if (selected!=null)
    	windowlet.selectItem(selected, true);
  }
  
}
