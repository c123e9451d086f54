/*
 * Toolbar action that permanently removes the plan selected in the model combo, first from the
 * proxy factory's set list and then from the combo. If that leaves the list empty, a fresh "Model
 * 1" plan is created and added to the combo, so one model always remains.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class DeleteModelAction
  extends BoundActionHandler
{
  DeleteModelAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Delete", "clipboard-task-delete.gif", "Permanently delete this action list"));
    this.owner = owner;
    getAction().setEnabled(false);
  }

  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan actionlist = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();

    this.owner.browser.getProxyFactory().getRestructureSets().removeSet(actionlist);

    // keep at least one model in the list
    RestructuringPlan newlist = null;
    if (this.owner.browser.getProxyFactory().getRestructureSets().size() == 0) {
      newlist = this.owner.browser.getProxyFactory().getRestructureSets().newSet("Model 1");
    }
    // The new plan is added while the toolbar is detached as listener. The listener is reattached
    // before removeItem, so the selection change caused by removing the deleted plan does reach
    // the toolbar.
    this.owner.modelCombo.removeActionListener(this.owner);
    if (newlist != null)
      this.owner.modelCombo.addItem(newlist);
    this.owner.modelCombo.addActionListener(this.owner);
    this.owner.modelCombo.removeItem(actionlist);
  }
}
