/*
 * Cancel button and close-key action of WizardDialog: marks the wizard cancelled before hiding it,
 * so callers then see isCancelled() as true.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class CloseWizardAction extends WizardAction {


  final WizardDialog wizard2;


  CloseWizardAction(WizardDialog wizard) {

    super(wizard, "Cancel");

    this.wizard2 = wizard;

  }


  @Override
  public void actionPerformed(ActionEvent e) {

    wizard2.setCancelled(true);

    wizard2.setVisible(false);

  }

}
