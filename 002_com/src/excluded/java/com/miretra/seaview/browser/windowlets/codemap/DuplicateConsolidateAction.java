/*
 * Toolbar action that adds to the set list and the combo a copy of the selected plan, made by
 * copyConsolidated with the proxy factory's context, and sets the modified flag to false.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;

class DuplicateConsolidateAction
  extends BoundActionHandler
{
  public DuplicateConsolidateAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory()
      .createAction("Duplicate, expand and consolidate actions", "copy-plus-minus.gif", 
      "Create a duplicate list with any composite actions expanded and any redundant intermediate actions consolidated"));
    this.owner = owner;
    getAction().setEnabled(false);
  }
  final CodemapToolbar owner;
  public void execute(Action action) {
    // Consolidation is refused while the project has hidden items: a warning dialog (type 2,
    // WARNING_MESSAGE) is shown and nothing is copied.
    if (this.owner.browser.getProject().hasHiddenItems()) {
      JOptionPane.showMessageDialog(this.owner.browser.getApplication().getMainFrame(), 
        "You must unhide all items before consolidation.", "Consolidate", 2);
      return;
    }
    RestructuringPlan current = (RestructuringPlan)this.owner.modelCombo
      .getSelectedItem();
    // The plan returned by addSet, not the copy passed in, is the one put into the combo.
    RestructuringPlan duped = this.owner.browser.getProxyFactory().getRestructureSets().addSet(current.copyConsolidated(this.owner.browser.getProxyFactory().getContext()));
    this.owner.browser.getProxyFactory().setModified(false);
    this.owner.modelCombo.addItem(duped);
  }
}
