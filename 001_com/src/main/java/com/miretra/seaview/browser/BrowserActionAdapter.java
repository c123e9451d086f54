package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;

/**
 * An action adapter that dispatches actions to the browser's active
 * regional controller. Attached actions start out disabled.
 */
public class BrowserActionAdapter extends ActionAdapter {

   /**
    * The controller.
    */
   private final BrowserController controller;

   public BrowserActionAdapter(BrowserController controller) {
      this.controller = controller;
   }

   @Override
   public void attach(CommandAction a) {
      // Attached actions start disabled and stay so until enabled elsewhere.
      a.setEnabled(false);
      super.attach(a);
   }

   /**
    * Dispatch to the active regional controller's action handler.
    */
   @Override
   public final void performAction(final Action action) {
      // The controller is looked up on every call, so actions follow whichever regional controller
      // is active at the time.
      controller.getActiveRegionalController().handleAction(action);
   }

}
