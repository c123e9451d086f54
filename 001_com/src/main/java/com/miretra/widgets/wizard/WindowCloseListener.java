/*
 * Window-close handler WizardDialog uses instead of the base listener: marks the wizard cancelled
 * and hides it without disposing.
 */
package com.miretra.widgets.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {


  final WizardDialog wizard;


  WindowCloseListener(WizardDialog wizard) {
    this.wizard = wizard;
  }


  @Override
  public void windowClosing(WindowEvent e) {

    wizard.setCancelled(true);

    wizard.setVisible(false);
  }


}
