package com.miretra.util.job;

import com.miretra.util.report.Reporter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Job is a mechanism for executing processes that may either be very long-running
 * or interruptible (or both).
 * 
 * <p>
 * Jobs are intended to be executed by a JobRunner.
 * 
 * <p>
 * Note that this class is not intended to be threadsafe, and a Job can only
 * be run once.
 * 
 * <p>
 * TaskListeners may be attached to Job objects. These are subsequently informed
 * about progress.
 */
public abstract class Job {

  /**
   * The job is waiting to be executed.
   */
  private static final int STATE_PENDING = 0;

  /**
   * The job is in progress.
   */
  private static final int STATE_RUNNING = 1;

  /**
   * The job is completed. 
   */
  private static final int STATE_DONE = 2;

  /**
   * The execution of the job was interrupted by calling the .interrupt()
   * method.
   */
  private static final int STATE_CANCELLED = 3;

  private final String name;
  private final boolean interruptible;
  private final boolean showProgress;

  /**
   * A list of TaskListeners that are notified when the Job state
   * changes.
   */
  private final List listeners = new ArrayList();

  /**
   * The current state of the job.
   * 
   * @see #STATE_PENDING
   * @see #STATE_RUNNING
   * @see #STATE_DONE
   * @see #STATE_CANCELLED
   */
  private int state = STATE_PENDING;

  /**
   * The reporter associated with this job.
   */
  private Reporter reporter = new Reporter();
  
  /**
   * A description of what the job is doing.
   */
  private String description;

  /**
   * Construct a new Job.
   * 
   * @param name The name of the job.
   * @param interruptible Specifies whether the job is user-interruptible.
   * @param showProgress Specifies whether the job is slow enough that the user
   * should be informed of its progress.
   */
  public Job(String name, boolean interruptible, boolean showProgress) {
    this.name = name;
    this.interruptible = interruptible;
    this.showProgress = showProgress;
  }

  /**
   * The actual logic that this job executes.
   */
  protected abstract Object execute() throws Exception;

  /**
   * Executes the instance's logic, assuming that it has not been run
   * previously.
   * 
   * @return The result of the process' execution.
   * @throws IllegalStateException if this method is called more than once.
   * @throws Exception If an error occurred.
   */
  public final Object run() throws Exception {
    // Any state other than pending is rejected, so a job interrupted before running can never be
    // run.
    if (this.state != STATE_PENDING) {
      throw new IllegalStateException("Jobs can only be executed once!");
    }

    // Prepare for execution.
    state = STATE_RUNNING;

    // Actually execute the job.
    Object result = execute();

    // Fail if the job was cancelled while running.
    checkCancelled();

    state = STATE_DONE;

    return result;
  }

  /**
   * Marks the job as cancelled. If the Job is not interruptible,
   * an UnsupportedOperationException will be raised.
   */
  public final void interrupt() {
    if (!isInterruptible()) {
      throw new UnsupportedOperationException("This job is not interruptible!");
    }

    // This is allowed in any state, including pending, after which run() throws
    // IllegalStateException.
    state = STATE_CANCELLED;
  }

  /**
   * Indicates whether the job has finished or has been cancelled.
   */
  public final boolean isDone() {
    return state == STATE_CANCELLED || state == STATE_DONE;
  }

  public final boolean isCancelled() {
    return state == STATE_CANCELLED;
  }

  /**
   * Indicates the name of the job.
   */
  public final String getName() {
    return name;
  }

  /**
   * Indicates whether the job can be interrupted or not.
   * 
   * @see Job#interrupt
   */
  public final boolean isInterruptible() {
    return interruptible;
  }

  /**
   * Indicates whether the job's progress should be shown to the user. Returns
   * true for jobs that may take a long time, but false for quick jobs that don't
   * need to be monitored.
   */
  public final boolean isShowProgress() {
    return showProgress;
  }

  public final void setReporter(Reporter reporter) {
    this.reporter = reporter;
  }

  public final Reporter getReporter() {
    return reporter;
  }

  /**
   * Adds a listener to this job. Listeners are notified when the job's state
   * changes.
   * 
   * @see TaskListener
   */
  public void addListener(TaskListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes a listener.
   * @see #addListener
   */
  public void removeListener(TaskListener listener) {
    listeners.remove(listener);
  }

  /**
   * Notifies registered listeners that a new task has started.
   */
  public void onTaskStart(Task task) {
    // Listeners are notified in the order they were added. The same listener added twice is
    // notified twice.
    for (int i = 0; i < listeners.size(); i++) {
      TaskListener listener = (TaskListener) listeners.get(i);
      listener.onTaskStart(task);
    }
  }

  /**
   * Notifies registered listeners that a task has finished.
   */  
  public void onTaskEnd(Task task) {
    for (int i = 0; i < listeners.size(); i++) {
      TaskListener listener = (TaskListener) listeners.get(i);
      listener.onTaskEnd(task);
    }
  }

  /**
   * Notifies registered listeners that a ProgressTask has been started.
   */
  public void onProgressStart(ProgressTask task) {
    for (int i = 0; i < listeners.size(); i++) {
      TaskListener listener = (TaskListener) listeners.get(i);
      listener.onProgressStart(task);
    }
  }

  /**
   * Notifies registered listeners that a ProgressTask has progressed,
   * optionally incrementing the task first.
   */
  public void tick(ProgressTask task, boolean increment) {
    if (increment) {
      // The increment happens before notification, so listeners see the updated done count.
      task.increment();
    }

    for (int i = 0; i < listeners.size(); i++) {
      TaskListener listener = (TaskListener) listeners.get(i);
      listener.onProgressTick(task);
    }
  }

  /**
   * Notifies registered listeners that a ProgressTask has finished.
   */
  public void onProgressEnd(ProgressTask task) {
    for (int i = 0; i < listeners.size(); i++) {
      TaskListener listener = (TaskListener) listeners.get(i);
      listener.onProgressEnd(task);
    }
  }

  /**
   * Checks whether the job has been cancelled.
   * 
   * @return always false.
   * @throws CancelledException If the job was cancelled.
   */
  public boolean checkCancelled() throws CancelledException {
    if (isCancelled()) {
      throw new CancelledException();
    }

    // Returning false lets the call be used inside conditions such as loop guards.
    return false;
  }

  /**
   * Checks whether the job has been cancelled, throwing an unchecked
   * exception if so.
   * 
   * @return always false.
   * @throws JobInterruptedException If the job was cancelled.
   */
  public boolean checkInterrupted() throws JobInterruptedException {
    if (isCancelled()) {
      throw new JobCancelledException();
    }

    return false;
  }

  /**
   * Returns the description of the job's function.
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the job description property.
   * 
   * @param description The description to set.
   */
  public void setDescription(String description) {
    this.description = description;
  }  
  
}
