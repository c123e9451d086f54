package com.miretra.util.job;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Abstract superclass for JobRunner implementations. Provides all of the
 * event-triggering logic.
 */
public abstract class AbstractJobRunner implements JobRunner {

  private final List jobListeners = new ArrayList();
  private final List taskListeners = new ArrayList();
  
  private final boolean warnOnEdt;
  
  protected Job currentJob = null;
  
  public AbstractJobRunner(boolean warnOnEdt) {
    this.warnOnEdt = warnOnEdt;
  }

  public final void addJobListener(JobListener listener) {
    jobListeners.add(listener);
  }

  public final void removeJobListener(JobListener listener) {
    jobListeners.remove(listener);
  }

  public void addTaskListener(TaskListener listener) {
    taskListeners.add(listener);
  }

  public void removeTaskListener(TaskListener listener) {
    taskListeners.remove(listener);
  }  
  
  /**
   * Not synchronized.
   */
  public final Object run(Job job) throws Exception {
    try {
      // The finally block clears currentJob even when the job or a listener throws.
      currentJob = job;
      
      // Warn if executing on the EDT...
      if (warnOnEdt) {
        if (SwingUtilities.isEventDispatchThread()) {
          HeadwayLogger.info("Warning: Running a Job on the AWT event thread!");
        } else {
          // The thread priority is reset only off the event thread and only when warnOnEdt is set.
          Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
      }
      
      // Notify the job listeners that the job is starting...  
      for (int i = 0; i < jobListeners.size(); i++) {
        JobListener listener = (JobListener) jobListeners.get(i);
        listener.onStart(new JobEvent(job, job.getName()));
      }
      
      // Task listeners are added to the job on every run and are never removed from it.
      for (Iterator iter = taskListeners.iterator(); iter.hasNext();) {
        job.addListener((TaskListener) iter.next());
      }
      
      // Actually attempt to execute the job.
      Object result = null;
      Exception exception = null;
      try {
        // Exceptions are caught so the listeners' onFinish still fires before the
        // exception is rethrown. Errors are not caught and skip onFinish.
        result = job.run();    
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
        exception = e;
      }
      
      // Notify the job listeners that the job has finished...
      for (int i = 0; i < jobListeners.size(); i++) {
        JobListener listener = (JobListener) jobListeners.get(i);
        listener.onFinish(new JobEvent(job, job.getName()));  
      }

      // Rethrow any failure, otherwise return the result.
      if (exception != null) {      
        throw exception; 
      } else {
        return result;
      }    
    } finally {
      
      // Clear the current job.
      currentJob = null;
    }
  }
  
  

}
