/*
 * Swing action labelled Activate that replaces the trial guide dialog's content with the
 * activation form: the details panel when the license space needs a license code, otherwise the
 * license file panel.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActivateAction extends AbstractAction {

   final TrialGuideHandler owner;

   ActivateAction(TrialGuideHandler trialGuideHandler) {
      super("Activate");

      this.owner = trialGuideHandler;
   }

   public void actionPerformed(ActionEvent e) {
      if (this.owner.licenseSpace.requiresLicenseCode()) {
         this.owner.dialog.setContentPane(this.owner.createDetailsPanel());
      } else {
         this.owner.dialog.setContentPane(this.owner.createLicenseFilePanel());
      }
      this.owner.dialog.setTitle(Branding.getBrand().getAppName() + ": Activation");
      // Invalidate and repaint make the new content pane appear in the dialog that is already
      // open.
      this.owner.dialog.invalidate();
      this.owner.dialog.repaint();
   }
}
