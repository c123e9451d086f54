/*
 * Back button: pops the previous panel from the wizard's history and shows it, without committing
 * the panel being left.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class BackAction extends WizardAction {


  final WizardDialog wizard5;


  BackAction(WizardDialog wizard) {

    super(wizard, "< Back");
    this.wizard5 = wizard;

  }


  @Override
  public void actionPerformed(ActionEvent e) {
    WizardPanel prev = (WizardPanel) wizard5.history.pop();
    wizard5.showPanel(prev);

  }

}
