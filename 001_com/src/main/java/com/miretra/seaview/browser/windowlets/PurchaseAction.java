/*
 * Swing action labelled Purchase that opens the brand's store URL and then replaces the trial
 * guide dialog's content with the purchase panel under a Purchase title.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.HelpDialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PurchaseAction extends AbstractAction {

   final TrialGuideHandler owner;

   PurchaseAction(TrialGuideHandler trialGuideHandler) {
      super("Purchase");

      this.owner = trialGuideHandler;
   }

   public void actionPerformed(ActionEvent e) {
      // default to going to the purchase site
      HelpDialogs.openLink(null, this.owner.storeUrl);
      // The link is opened before the panel is shown, and the panel's text says the browser should
      // already be heading to the store.
      this.owner.dialog.setContentPane(this.owner.createPurchasePanel());
      this.owner.dialog.setTitle(Branding.getBrand().getAppName() + ": Purchase");
      this.owner.dialog.invalidate();
      this.owner.dialog.repaint();
   }
}
