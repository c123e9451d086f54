package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Activated from OK button, commits the current panel then uses commitTo() on
 * the data.
 */
class ConfirmAction extends AbstractAction {


  final SequenceWizardDialog host;


  ConfirmAction(SequenceWizardDialog host) {

    super("OK");

    this.host = host;

  }


  @Override
  public void actionPerformed(ActionEvent e) {

    // Starts true so the loop runs at least once and single-panel mode can overwrite it.
    boolean ok = true;

    if (host.singlePanel) {

      // one-panel mode

      ok = host.getCurrentPanel().commitTo(host.data);

    } else {

      // for multi-panel mode, doesn't matter which panel is
      // 'current', each panel is committed in turn until one fails

      for (int i = 0; i < host.getPanelCount() && ok; i++) {

        // Panels commit in index order and the loop stops at the first false, so later panels keep
        // their old values.
        WizardPanel cpanel = host.getPanel(i);
        ok = cpanel.commitTo(host.data);

      }

    }

    // On any failed commit the dialog stays open so the panel's own message can be acted on.
    if (ok) host.close(false);

  }

}
