/*
 * Toolbar action that creates a new plan in the set list, lets the user fill it in through a
 * settings dialog, and keeps it only if the dialog is not cancelled.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.Action;

class NewModelAction
  extends BoundActionHandler
{
  public NewModelAction(CodemapToolbar owner)
  {
    super(owner.browser.getApplication().getActionFactory().createAction("New", "clipboard-task-add.gif", "Create a new model"));
    this.owner = owner;
    getAction().setEnabled(false);
  }

  final CodemapToolbar owner;
  public void execute(Action action) {
    // The name counts the existing sets before creation: with two sets, the new plan is named
    // Model 3.
    RestructuringPlan newModel = this.owner.browser.getProxyFactory().getRestructureSets().newSet("Model " + (this.owner.browser.getProxyFactory().getRestructureSets().size() + 1));

    SettingsDialog wdlg = new SettingsDialog(this.owner.browser.getApplication().getMainFrame(), new NewModelPanel(this.owner.browser.getWorkspace().getSettings()));
    // 2 is WindowConstants.DISPOSE_ON_CLOSE.
    wdlg.setDefaultCloseOperation(2);
    wdlg.load(newModel);
    // On acceptance the plan is added to the combo and selected; on cancel it is removed from the
    // set list and never appears in the combo.
    if (!wdlg.isCancelled()) {
      this.owner.modelCombo.addItem(newModel);
      this.owner.modelCombo.setSelectedItem(newModel);
    }
    else {
      this.owner.browser.getProxyFactory().getRestructureSets().removeSet(newModel);
    }
  }
}
