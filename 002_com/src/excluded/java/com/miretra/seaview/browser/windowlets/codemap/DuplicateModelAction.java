/*
 * Toolbar action that copies the selected plan with copyFlattened(false), registers the copy in
 * the set list and places it in the combo just before the original.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class DuplicateModelAction
  extends BoundActionHandler
{
  public DuplicateModelAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Duplicate", "copy.gif", "Create a duplicate of this action list"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan current = (RestructuringPlan)this.owner.modelCombo
      .getSelectedItem();
    RestructuringPlan duped = this.owner.browser.getProxyFactory().getRestructureSets()
      .addSet(current.copyFlattened(false));
    this.owner.browser.getProxyFactory().setModified(false);

    int idx = this.owner.modelCombo.getSelectedIndex();
    // Inserting at the selected index moves the original down one place, so the copy takes the
    // original's position.
    this.owner.modelCombo.insertItemAt(duped, idx);

    // the original keeps the new name, the copy takes over the old one
    String tmp = duped.getName();
    duped.setName(current.getName());
    current.setName(tmp);
  }
}
