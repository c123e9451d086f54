package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

/**
 * Commits only the current panel; earlier panels committed when Next was pressed.
 */
class FinishAction extends WizardAction {


  final WizardDialog wizard3;


  FinishAction(WizardDialog wizard) {

    super(wizard, "Finish");

    this.wizard3 = wizard;

  }


  /**
   * A failed commit leaves the dialog open and not cancelled.
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // commit the panel...

    if (wizard3.commitCurrent()) {

      // ok commit is fine so can close

      wizard3.setVisible(false);

    }

  }

}
