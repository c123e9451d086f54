/*
 * Next button: commits the current panel, records it in history for BackAction, then shows
 * whatever nextPanel() returns.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class NextAction extends WizardAction {


  final WizardDialog wizard4;


  NextAction(WizardDialog wizard) {

    super(wizard, "Next >");

    this.wizard4 = wizard;
  }


  @Override
  public void actionPerformed(ActionEvent e) {

    // commit the current setting state

    if (wizard4.commitCurrent()) {

      if (wizard4.currentPanel != null)
        wizard4.history.push(wizard4.currentPanel);

      WizardPanel next = wizard4.nextPanel();

      // A null here means hasNext() and nextPanel() disagree, so this fails loudly.
      if (next == null)
        throw new IllegalStateException("State error: next panel is null");

      wizard4.showPanel(next);

    }

  }
}
