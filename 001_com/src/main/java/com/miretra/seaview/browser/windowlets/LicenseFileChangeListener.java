/*
 * Change listener on the offline activation dialog's license file picker that enables the first
 * button, OK, once a path has been picked.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LicenseFileChangeListener implements ChangeListener {

   final OfflineActivationDialog dialog;
   final AboutLicensePanel owner;

   LicenseFileChangeListener(OfflineActivationDialog offlineActivationDialog, AboutLicensePanel owner) {
      this.dialog = offlineActivationDialog;
      this.owner = owner;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      // Only a non-null path enables the button; a null path leaves its state unchanged.
      if (this.dialog.licenseChooser.getPath() != null) {
         this.dialog.getButton(0).setEnabled(true);
      }
   }
}
