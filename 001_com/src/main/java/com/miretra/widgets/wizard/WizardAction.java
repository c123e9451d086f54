/*
 * Base for wizard button actions: holds the button text and the owning dialog.
 */
package com.miretra.widgets.wizard;

import javax.swing.AbstractAction;

abstract class WizardAction extends AbstractAction {


  final WizardDialog wizard;


  WizardAction(WizardDialog wizard, String text) {

    super(text);

    this.wizard = wizard;

  }

}
