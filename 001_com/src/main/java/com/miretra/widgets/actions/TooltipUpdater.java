package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * Resets the button's tooltip to its base text, followed by the accelerator if there is one
 */
class TooltipUpdater implements Runnable {

  final DropDownButton button;

  TooltipUpdater(DropDownButton button) {
    this.button = button;
  }


  public void run() {
    // handlerAction must not be null. Example: base "Zoom" with an accelerator gives "Zoom (" +
    // keystroke text + ")".
    if (button.handlerAction.getValue(Action.ACCELERATOR_KEY) != null) {
      button.setToolTipText(button.baseToolTip + " (" 
          + button.handlerAction.getValue(Action.ACCELERATOR_KEY) + ")" );
    } else {
      button.setToolTipText(button.baseToolTip);
    }
  }


}
