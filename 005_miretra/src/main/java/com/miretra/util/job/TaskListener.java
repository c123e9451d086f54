package com.miretra.util.job;

/**
 * <code>TaskListener</code> is an interface that is notified when a Job's
 * state changes or progresses.
 */
public interface TaskListener {

  /**
   * Invoked before a Task is started.
   */
  public void onTaskStart(Task task);

  /**
   * Invoked after a Task has finished.
   */
  public void onTaskEnd(Task task);

  /**
   * Invoked when a ProgressTask has started.
   */
  public void onProgressStart(ProgressTask task);

  /**
   * Invoked after a ProgressTask has progressed.
   */
  public void onProgressTick(ProgressTask task);

  /**
   * Invoked when a ProgressTask has finished.
   */
  public void onProgressEnd(ProgressTask task);

}
