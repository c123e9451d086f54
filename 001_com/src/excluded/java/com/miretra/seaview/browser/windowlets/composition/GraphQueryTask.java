/*
 * Runs a notables seek job through the browser's job runner on its own cancellable thread. Any
 * exception from the run is passed as a QueryErrorReporter to the event thread, which then shows
 * it in an error dialog.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.job.Job;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class GraphQueryTask extends CancellableThread {
  
  final NotablesWindowlet windowlet;
  final Job seekTask;

  GraphQueryTask(NotablesWindowlet windowlet, Job seekTask) {
    
    super();
    
    this.windowlet = windowlet;
    this.seekTask = seekTask;
    
  }


  /**
   * @see com.miretra.util.thread.CancellableThread#execute()
   */
  @Override
  protected void execute() {
    
      try {
        windowlet.browser.getSettings().getJobRunner().run(seekTask);
      } catch (Exception e1) {
        // The report is posted to the event thread because the error dialog is Swing UI and this
        // code runs on a worker thread.
        SwingInvoker.invokeOnEdt(new QueryErrorReporter((GraphQueryTask) this, e1));
      }
    
  }

}
