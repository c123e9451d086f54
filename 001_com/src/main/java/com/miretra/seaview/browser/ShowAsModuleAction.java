/*
 * Handles the two show-as-module commands from a selection. Each command sets the language pack's
 * strict flag and the current model's show-as-module setting to the same value, then announces the
 * change and marks the model modified. Any other argument, including a non-String one, does
 * nothing.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.actions.SelectionListener;

/**
 * Switches the current model's "show as module" setting.
 */
public class ShowAsModuleAction implements SelectionListener {

  private BrowserController browserController;

  /**
   * @param browserController the browser controller on which we're changing
   *        settings.
   */
  public ShowAsModuleAction(BrowserController browserController) {
    this.browserController = browserController;
  }

  @Override
  public void itemSelected(Object arg) {
    if (!(arg instanceof String))
      return;

    String command = (String) arg;

    boolean change = false;

    if (command.equals("show-as-module-icon")) {
      browserController.getSettings().getLanguagePack().setStrict(true);

      try {
        // An error from the model's settings is only printed; the strict flag, the notification
        // and the modified mark still go ahead.
        browserController.getCurrentModel().getSettings().setShowAsModule(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      change = true;

    }
    else
      if (command.equals("show-as-not-module-icon")) {
        browserController.getSettings().getLanguagePack().setStrict(false);

        try {
          browserController.getCurrentModel().getSettings().setShowAsModule(false);
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        change = true;
      }

    if (change) {
      // NavigationFlags(2) sets only the secondary bit; loaded regional controllers get it through
      // fireProjectDecorated before the model is marked modified.
      browserController.fireProjectDecorated(new NavigationFlags(2));
      browserController.getCurrentModel().setModified(true);

    }
  }

}
