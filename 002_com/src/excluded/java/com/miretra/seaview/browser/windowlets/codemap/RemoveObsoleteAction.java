/*
 * Toolbar action that asks for a yes/no confirmation, then prunes inapplicable actions from the
 * plan selected in the model combo and sets the proxy factory's modified flag to false.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;

class RemoveObsoleteAction
  extends BoundActionHandler
{
  public RemoveObsoleteAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory()
      .createAction("Remove obsolete actions", "action-remove-obsolete.gif", "Remove all obsolete actions from this list"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan al = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();
    int choice = JOptionPane.showConfirmDialog(this.owner.browser.getApplication().getMainFrame(), 
      "A clear of obsolete actions cannot be undone. Are you sure you want to continue?", "Confirm", 0);
    // Only the Yes answer (0) goes on; No or closing the dialog leaves the plan untouched.
    if (choice != 0) {
      return;
    }
    al.pruneInapplicable();

    this.owner.browser.getProxyFactory().setModified(false);
  }
}
