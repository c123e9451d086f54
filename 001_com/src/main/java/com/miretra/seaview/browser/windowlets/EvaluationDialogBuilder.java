/*
 * Runs on the Swing event thread to create the trial guide's ActivationDialog and to pick its
 * content from the license state of the branded feature. The states are tested in order: expired,
 * evaluating, licensed, and otherwise a license problem, and each sets its own panel and title. In
 * the problem case a license problem report is shown through a new AboutLicensePanel and the
 * process then exits with status 1. Every other case goes on to the shared sizing and placement
 * and shows the dialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import javax.swing.JDialog;

class EvaluationDialogBuilder implements Runnable {

   final ShowDialogTask owner;

   EvaluationDialogBuilder(ShowDialogTask showDialogTask) {
      super();

      this.owner = showDialogTask;
   }

   @Override
   public void run() {
      // The dialog is stored on the TrialGuideHandler because its actions and panel factories
      // reach it through that field when they swap content.
      this.owner.owner.dialog = new ActivationDialog(this.owner.owner, this.owner.owner.parent.getFrame(), true);
      this.owner.owner.dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation");

      // Order matters: expiry is tested first, so an expired evaluation never reaches the
      // evaluation or licensed branches.
      if (this.owner.owner.licenseSpace.isExpired(this.owner.owner.getFeatureName())) {

         // expired
         this.owner.owner.dialog.setContentPane(this.owner.owner.createExpiredPanel());
         this.owner.owner.dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation expired");
         // Closing the expired dialog ends the process with status 1 unless the feature has become
         // ok in the meantime.
         this.owner.owner.dialog.addWindowListener(new ExitOnCloseAdapter(this));
      } else if (this.owner.owner.licenseSpace.isEvaluation(this.owner.owner.getFeatureName())) {

         // evaluating - feature ok and within period
         this.owner.owner.dialog.setContentPane(this.owner.owner.createEvaluationPanel());
      } else if (this.owner.owner.licenseSpace.isOk(this.owner.owner.getFeatureName())) {

         // licensed - feature ok and not an evaluation
         if (this.owner.owner.licenseSpace.requiresLicenseCode()) {
            this.owner.owner.dialog.setContentPane(this.owner.owner.createDetailsPanel());
         } else {
            this.owner.owner.dialog.setContentPane(this.owner.owner.createLicenseFilePanel());
         }
         this.owner.owner.dialog.setTitle(Branding.getBrand().getAppName() + ": Activation");
      } else {

         // problem

         // might be server license problem
         if (this.owner.owner.licenseSpace.requiresLicenseCode()) {
            // requiresLicenseCode alone decides whether the report is a server license problem;
            // both calls pass true as the last argument.
            new AboutLicensePanel(this.owner.owner.parent, this.owner.owner.languagePack).showServerLicenseProblem(this.owner.owner.licenseSpace, this.owner.owner.getFeatureName(), true);
         } else {
            new AboutLicensePanel(this.owner.owner.parent, this.owner.owner.languagePack).showLicenseProblem(this.owner.owner.licenseSpace, this.owner.owner.getFeatureName(), true);
         }

         // Exits with status 1 right after the report, so the sizing below is reached only in the
         // other three cases.
         System.exit(1);
      }

      // The dialog is fixed at 450 by 360 pixels and cannot be resized.
      this.owner.owner.dialog.setSize(450, 360);
      this.owner.owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.owner.owner.dialog.setResizable(false);
      this.owner.owner.dialog.setLocationRelativeTo(this.owner.owner.parent.getFrame());
      // The dialog is shown only after its content, title, size and position are all set.
      this.owner.owner.dialog.setVisible(true);
   }
}
