/*
 * Toolbar action that flips the sharing state of the plan selected in the combo and updates the
 * toggle to match. It then repaints the combo so the renderer's share icon changes, and sets the
 * modified flag to false.
 */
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
    // selectSet is passed the opposite of isShared, so each press toggles the plan's sharing
    // state.
    this.owner.browser.getProxyFactory().getRestructureSets().selectSet(actionList, !actionList.isShared());
    // The toggle follows the plan's current sharing state.
    this.owner.toolbarToggle.setSelected(actionList.isShared());
    this.owner.modelCombo.repaint();
    this.owner.browser.getProxyFactory().setModified(false);
  }
}
