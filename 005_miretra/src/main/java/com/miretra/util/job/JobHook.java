package com.miretra.util.job;

/**
 * <code>JobHook</code> is told when a window's job starts and when it ends.
 */
public interface JobHook {

  /**
   * Invoked before the job is run.
   */
  public void onJobStarted(Job job);

  /**
   * Invoked after the job has run.
   * 
   * @param success false if the job ended with an exception
   */
  public void onJobFinished(Job job, boolean success);

}
