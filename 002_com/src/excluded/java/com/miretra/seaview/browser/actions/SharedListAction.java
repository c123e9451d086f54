/*
 * Shows a settings dialog around an AssociateProjectPanel for the current project file. Unless the
 * dialog was cancelled or no location was chosen, it then either loads the model from the selected
 * location or loads with no locator, depending on the associate box.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.ToolTipProvider;
import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.JComponent;

public class SharedListAction extends BrowserAction implements ToolTipProvider {

  public SharedListAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 2);
  }

  @Override
  protected void performAction() {
    ProjectFile pf = (ProjectFile) controller.getProject();
    AssociateProjectPanel assoc = new AssociateProjectPanel(this, pf);

    SettingsDialog d = new SettingsDialog(controller.getApplication().getFrame(), assoc);
    d.load(null);
    // Both checks must pass; a cancelled dialog or a null location leaves the project's model
    // untouched.
    if (!d.isCancelled() && assoc.getSelectedLocation() != null) {
      if (assoc.associateBox.isSelected()) {
        pf.loadModel(new ModelLocator(assoc.getSelectedLocation()));
      }
      else {
        // With a location chosen but the associate box unticked, the model is loaded with a null
        // locator instead of one built from the location.
        pf.loadModel(null);
      }
    }
  }

  @Override
  public String getToolTip(JComponent comp) {
    return null;
  }

}
