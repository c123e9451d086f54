/*
 * Shows a warning dialog with a message returned by the layering runtime, over the application
 * frame reached through the job's controller. LayeringUpdateJob queues it on the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Task;
import com.miretra.widgets.dialogs.MessageDialogs;

class LayeringProblemTask extends Task {
  
  LayeringProblemTask(LayeringUpdateJob job, String message) {

     this.job = job;     
     this.message = message;
     
  }

  final LayeringUpdateJob job;
  private final String message;
  
  @Override
  protected void doRun() {
      new MessageDialogs("Problem", job.controller.browser.getApplication().getFrame()).showWarning(message);     
  }

}
