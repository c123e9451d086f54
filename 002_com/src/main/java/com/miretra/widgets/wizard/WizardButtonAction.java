/*
 * Base class for wizard button actions, built with a label and the dialog they control.
 */
package com.miretra.widgets.wizard;

import javax.swing.AbstractAction;

abstract class WizardButtonAction extends AbstractAction {
  
 final WizardDialog owner; 

 WizardButtonAction(WizardDialog dialog, String title) {
   super(title);
   this.owner = dialog; 
 }
 
}
