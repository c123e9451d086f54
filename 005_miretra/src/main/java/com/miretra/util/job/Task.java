package com.miretra.util.job;

/**
 * <p>
 * Represents a part of a Job which goes towards completion of that Job. It is
 * expected that a Job will be broken into smaller logical units of work.
 */
public class Task {

  private final Job job;
  private final String description;
  
  /**
   * Constructs a new Task object for the given job with the given description.
   */
  public Task(Job job, String description) {
    this.job = job;
    this.description = description;
  }
  
  public Job getJob() {
    return job;
  }
  
  public String getDescription() {
    return description;
  }
  
  public boolean isProgressTask() {
    return false;
  }
  
  /**
   * Checks for whether the job has been cancelled. This method is 
   * a convenience operation that passes the call to .checkCancelled 
   * of the Job.
   * 
   * @return always false.
   * @throws CancelledException If the job was cancelled.
   */
  public final boolean checkCancelled() throws CancelledException {
    // This throws if the owning job was interrupted, letting work inside a task stop early.
    return job.checkCancelled();
  }
  
  @Override
  public String toString() {
    return this.description;
  }
  
}
