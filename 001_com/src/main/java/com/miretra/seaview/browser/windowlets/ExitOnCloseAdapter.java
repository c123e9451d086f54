/*
 * Window listener for the expired evaluation dialog that ends the process with status 1 when the
 * dialog closes while the branded feature is still not ok.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseAdapter extends WindowAdapter {

   final EvaluationDialogBuilder owner;

   ExitOnCloseAdapter(EvaluationDialogBuilder evaluationDialogBuilder) {
      super();
      this.owner = evaluationDialogBuilder;
   }

   public void windowClosed(WindowEvent e) {
      if (!this.owner.owner.owner.licenseSpace.isOk(this.owner.owner.owner.getFeatureName())) {
         System.exit(1);
      }
   }
}
