/*
 * A Job that runs the windowlet's search panel over the current hi-view away from the event
 * thread. It starts a progress task before the search and then posts a SeekFinishTask to the event
 * thread, which updates the title and table and ends that same progress task.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingInvoker;

class NotablesSeekTask extends Job {
  
  final NotablesWindowlet windowlet;

  NotablesSeekTask(NotablesWindowlet windowlet) {
    
    super("Seeking...", false, false);
    
    this.windowlet = windowlet;
    
  }

 
  /**
   * Searches the current hi-view and hands the results over to the event thread.
   * 
   * @see com.miretra.util.job.Job#execute()
   */
  @Override
  protected Object execute() {
    
    // With no hi-view, nothing is searched, no progress task starts and nothing is posted; the
    // result is null either way.
    if(windowlet.regionalController.getHiView() != null) {

      Task progress = new Task(this, "Looking for "+windowlet.searchPanel.getTitle().toLowerCase());
      onTaskStart(progress);

      windowlet.searchPanel.search(windowlet.regionalController.getHiView());
      
      // The progress task is passed on so the finish step on the event thread can end it.
      SwingInvoker.invokeOnEdt(new SeekFinishTask(this, progress));
      
    }
    
    return null;
    
  }

}
