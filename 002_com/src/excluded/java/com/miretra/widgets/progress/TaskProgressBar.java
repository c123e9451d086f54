/*
 * Progress listener shown as a bar. jobStarted and jobFinished switch indeterminate mode on and
 * off directly on the calling thread. progressStarted and progressChanged instead post runnables
 * through EdtUtils.runOnEdt that install a 0-to-maximum model and update the value.
 * progressFinished does nothing, so the bar keeps its last model and value.
 */
package com.miretra.widgets.progress;

import javax.swing.JProgressBar;

import com.miretra.widgets.EdtUtils;

/**
 * A progress bar for displaying asynchronous tasks.
 */
public class TaskProgressBar extends JProgressBar implements com.miretra.util.progress.ProgressListener {

   public TaskProgressBar() {
      super();
      // Starts in determinate mode until a job starts.
      super.setIndeterminate(false);
   }

   @Override
   public void jobStarted(final com.miretra.util.progress.Job job) {
      super.setIndeterminate(true);   
   }

   @Override
   public void jobFinished(com.miretra.util.progress.Job job) {
      super.setIndeterminate(false);
   }

   @Override
   public void progressStarted(final com.miretra.util.progress.ProgressEvent event) {
      EdtUtils.runOnEdt(new ProgressModelResetTask(this, event));
   }

   @Override
   public void progressChanged(final com.miretra.util.progress.ProgressEvent event) {
      EdtUtils.runOnEdt(new ProgressValueUpdateTask(this, event));
   }

   /**
    * Leaves the bar's model and value as they are.
    */
   @Override
   public void progressFinished(final com.miretra.util.progress.ProgressEvent event) {
   }

}
