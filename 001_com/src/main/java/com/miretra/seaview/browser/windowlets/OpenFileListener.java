/*
 * Action listener bound to a single file at construction, which it passes to FilePrinter.printFile
 * each time it fires.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.FilePrinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {

   final File file;
   final AboutLicensePanel owner;

   OpenFileListener(AboutLicensePanel owner, File file) {
      this.owner = owner;
      this.file = file;
   }

   public void actionPerformed(ActionEvent e) {
      FilePrinter.printFile(this.file);
   }

}
