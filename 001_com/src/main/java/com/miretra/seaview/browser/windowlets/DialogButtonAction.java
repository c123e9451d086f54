/*
 * General button action for the trial guide dialog: it either ends the process or hides and
 * disposes the owner's dialog, and it can first set the owner's content component to null.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogButtonAction extends AbstractAction {

   private final boolean exitOnClick;
   private final boolean clearContent;

   final TrialGuideHandler owner;

   DialogButtonAction(TrialGuideHandler trialGuideHandler, String name, boolean exitOnClick) {
      this(trialGuideHandler, name, exitOnClick, false);
   }

   DialogButtonAction(TrialGuideHandler trialGuideHandler, String name, boolean exitOnClick, boolean clearContent) {
      super(name);

      this.owner = trialGuideHandler;

      this.exitOnClick = exitOnClick;
      this.clearContent = clearContent;
   }

   public void actionPerformed(ActionEvent e) {
      // With exitOnClick the process ends with status 0 and nothing after this line runs.
      if (this.exitOnClick) {
         System.exit(0);
      }

      if (this.clearContent) {
         // clearContent drops the license chooser or license code field held by the owner before
         // the dialog goes away.
         this.owner.contentComponent = null;
      }

      this.owner.dialog.setVisible(false);

      // Dispose runs only once the hide has taken effect.
      if (!this.owner.dialog.isVisible()) {
         this.owner.dialog.dispose();
      }
   }
}
