/*
 * Lets a toggle switch to false on a user action only after the user confirms in a dialog, which
 * they can also ask not to see again.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.toggle.ToggleAction;

class UnlockConfirmation extends ToggleAction {

  public UnlockConfirmation(DiagramPropertiesModel parent, String label) {
    super(label);
    owner = parent;
  }

  final DiagramPropertiesModel owner;

  @Override
  public boolean applyValue(Object val, boolean userAction) {

    // Only user actions with a Boolean value are checked; programmatic changes and other value
    // types go straight to the superclass.
    if (userAction && val instanceof Boolean) {

      /* ask for confirmation when UNLOCKING (not locking) */

      boolean unlocking = ! ((Boolean) val).booleanValue();

      // The option defaults to true when it is not stored, so the dialog keeps appearing until the
      // user opts out.
      if (unlocking && owner.options.getBoolean("show-unlocking-diagram-message", true)) {

        int res = new MessageDialog("Unlock diagram", owner.table).confirmRememberChoice("<html>Are you sure? <br>" + "Unlocking lets you create diagrams whose compositional structure diverges from the structural model. <br>"
            + "This may be exactly what you want, or it may wreck your head.");

        // 0x40: the user asked not to be shown this message again
        if ((res & 0x40) != 0)
          owner.options.putBoolean("show-unlocking-diagram-message", false);

        // 2: the user cancelled
        if ((res & 2)!=0)
          return false;
      }
    }

    // Reached when locking, when the user confirmed, or when no check applied.
    return super.applyValue(val, userAction);

  }

}
