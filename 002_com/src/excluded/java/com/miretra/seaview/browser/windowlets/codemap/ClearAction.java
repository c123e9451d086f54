/*
 * Toolbar action that asks for a yes/no confirmation, then removes all actions from the plan
 * selected in the model combo and marks the proxy factory modified.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;

class ClearAction
  extends BoundActionHandler
{
  public ClearAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Clear", "action-clear.gif", "Remove all actions from this list"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan al = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();
    int choice = JOptionPane.showConfirmDialog(this.owner.browser.getApplication().getMainFrame(), 
      "A clear cannot be undone. Are you sure you want to continue?", "Confirm", 0);
    // Any answer but Yes (0), including closing the dialog, returns without touching the plan.
    if (choice != 0) {
      return;
    }
    al.reset();
    this.owner.browser.getProxyFactory().setModified(true);
  }
}
