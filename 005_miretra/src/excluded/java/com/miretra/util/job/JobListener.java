package com.miretra.util.job;

/**
 * JobListeners are attached to JobRunner objects and are notified when a new
 * job commences or ends.
 */
public interface JobListener {

  /**
   * This is called before the job runs and before task listeners are attached to it.
   */
  public void jobStarting(Job job);
  
  /**
   * Notifies the listener that a job has finished.
   * 
   * @param success Indicates whether the job finished without throwing an
   * exception.
   */
  public void jobFinished(Job job, boolean success);
  
}
