package com.miretra.tools.build;

import com.miretra.widgets.wizard.SequenceWizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Dialog for wizard steps with step numbers
 *
 */
public class WizardStepDialog extends SequenceWizardDialog {

  public WizardStepDialog(Component parent, List steps, JLabel label) {

    super(parent, steps);
    // Closing the window disposes of the dialog instead of hiding it.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    footerPanel.add(label, BorderLayout.EAST);
    setShowingStepNumbers(true);
    // Modal, so showing the dialog blocks until the wizard closes.
    setModal(true);

  }

  @Override
  public void setVisible(boolean show) {
    super.setVisible(show);

    // Any hide also disposes of the dialog, so an instance cannot be shown again.
    if (!show) dispose();

  }

  @Override
  protected String titleFor(WizardPanel candidate) {

    // The panel is shown, not yet initialised, so nothing is committed here. For example, index 1
    // of 4 panels gives "Step 2/4 - title".
    int number = panels.indexOf(candidate);
    return "Step " + (number + 1) + "/" + panels.size() + " - " + candidate.getTitle();
  }

}
