package com.miretra.widgets.wizard;

import java.awt.Component;
import java.util.Collections;

/**
 * Wizard dialog that shows one panel only, so its Finish commits that panel.
 */

public class SinglePanelWizardDialog extends SequenceWizardDialog {


  public SinglePanelWizardDialog(Component owner, WizardPanel panel) {
    this(owner, panel, false);
  }


  public SinglePanelWizardDialog(Component owner, WizardPanel panel, boolean finishEarly) {
    // The list has exactly one element and cannot grow or shrink.
    super(owner, Collections.singletonList(panel), finishEarly);
  }
}
