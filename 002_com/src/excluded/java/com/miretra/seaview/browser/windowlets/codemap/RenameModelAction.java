/*
 * Toolbar action that renames the selected plan from an input dialog prefilled with its current
 * name.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;

class RenameModelAction
  extends BoundActionHandler
{
  public RenameModelAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Rename", "rename.gif", "Rename this action list"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan al = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();
    String name = JOptionPane.showInputDialog(this.owner.browser.getApplication().getMainFrame(), 
      "New name", al.getName());
    // A null result means the dialog was cancelled, so nothing changes; an empty string is still
    // applied as the name. The combo is repainted because its renderer reads names from the plans
    // themselves.
    if (name != null) {
      al.setName(name);
      this.owner.modelCombo.repaint();
      this.owner.browser.getProxyFactory().setModified(false);
    }
  }
}
