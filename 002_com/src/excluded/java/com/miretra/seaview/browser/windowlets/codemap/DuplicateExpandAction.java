/*
 * Toolbar action that adds to the set list a copy of the selected plan made by
 * copyFlattened(true). Unlike DuplicateModelAction, which passes false, it appends the copy to the
 * end of the combo and leaves both names as they are. The modified flag is then set to false.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class DuplicateExpandAction
  extends BoundActionHandler
{
  public DuplicateExpandAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("Duplicate and expand actions", "copy-plus.gif", "Create a duplicate with any composite actions expanded"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    RestructuringPlan current = (RestructuringPlan)this.owner.modelCombo.getSelectedItem();

    RestructuringPlan duped = this.owner.browser.getProxyFactory().getRestructureSets().addSet(current.copyFlattened(true));
    this.owner.browser.getProxyFactory().setModified(false);
    this.owner.modelCombo.addItem(duped);
  }
}
