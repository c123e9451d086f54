package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class ShareModelAction
  extends BoundActionHandler
{
  public ShareModelAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Share", "clipboard-task-share.gif", "Share this model"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan actionList = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();
    // Passing the negation of the current state flips sharing on or off.
    this.owner.browser.getProxyFactory().getRestructureSets().selectSet(actionList, !actionList.isShared());
    // The toggle is only ever set on here. Turning sharing off leaves it as it was.
    if (actionList.isShared())
      this.owner.toolbarToggle.setSelected(true);
    // Repainting refreshes the share icon in the combo.
    this.owner.modelCombo.repaint();
    this.owner.browser.getProxyFactory().setModified(false);
  }
}
