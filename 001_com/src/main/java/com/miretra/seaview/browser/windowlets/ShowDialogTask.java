/*
 * Cancellable thread started by TrialGuideHandler.performAction; its only work is to queue an
 * EvaluationDialogBuilder on the Swing event thread, which is where the dialog gets built.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.thread.CancellableThread;

import javax.swing.SwingUtilities;

class ShowDialogTask extends CancellableThread {

   final TrialGuideHandler owner;

   ShowDialogTask(TrialGuideHandler evaluationGuideAction) {
      super();

      this.owner = evaluationGuideAction;
   }

   @Override
   public void execute() {

      SwingUtilities.invokeLater(new EvaluationDialogBuilder(this));
   }
}
