/*
 * Handles the two show-as-module-icon choices. A recognised string key sets the flag on the
 * session's project and on the current project's settings, then fires a view update and marks the
 * project dirty; any other key or non-string is ignored.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.widgets.action.SelectionTarget;

/**
 * Listener for the show-as-module-icon options.
 * <p>
 */
public class ModuleIconListener implements SelectionTarget {
  private BrowserController controller;

  public ModuleIconListener(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void onAction(Object key) {
    if (key instanceof String) {
      String show = (String) key;
      boolean doUpdate = false;

      if (show.equals("show-as-module-icon")) {
        controller.getSession().getProject().setShowAsModuleIcon(true);

        // A failure writing the settings is printed and does not stop the view update or the dirty
        // flag.
        try {
          controller.getProject().getSettings().setShowAsModuleIcon(true);
        } catch (Exception e) {
          e.printStackTrace();
        }
        doUpdate = true;
      } else if (show.equals("show-as-not-module-icon")) {
        controller.getSession().getProject().setShowAsModuleIcon(false);
        try {
          controller.getProject().getSettings().setShowAsModuleIcon(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        doUpdate = true;
      }

      // Runs only for one of the two recognised keys, so an unknown key causes no redraw and no
      // dirty project.
      if (doUpdate) {
        controller.fireViewUpdate(new ViewUpdate(2));
        controller.getProject().setDirty(true);
      }
    }
  }
}
