package com.miretra.util.job;

/**
 * <p>
 * A JobRunner executes Jobs and notifies registered JobListeners when a job
 * starts and when it finishes.
 */
public interface JobRunner {

  
  /**
   * Runs a Job synchronously. If the Job being executed throws an exception,
   * then this method will throw that exception on behalf of the client. 
   * 
   * @return The result of the job's execution.
   * @throws Exception
   */
  public Object run(Job job) throws Exception;
  
  /**
   * Job listeners receive only start and finish events for whole jobs.
   */
  public void addJobListener(JobListener listener);

  public void removeJobListener(JobListener listener);


}
