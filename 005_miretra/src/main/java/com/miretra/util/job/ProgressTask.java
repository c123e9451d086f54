package com.miretra.util.job;

/**
 * ProgressTasks are Tasks that will take some time to complete and
 * thus should be visible to the user.
 */
public class ProgressTask extends Task {

  /**
   * The total number of units that will be processed in a ProgressTask.
   */
  private final int total;
  
  /**
   * The number of units processed so far.
   */
  private int done;
  
  /**
   * Constructs a new ProgressTask.
   * 
   * @param description Describes the nature of the progress task.
   * @param total The total number of units to be processed.
   */
  public ProgressTask(Job parent, String description, int total) {
    super(parent, description);
    
    this.total = total;
    this.done = 0;
  }
  
  public void increment() {
    // No upper bound is enforced, so done may exceed total.
    done++;
  }
  
  /**
   * Returns the total number of units to be processed in this progress task.
   */
  public int getTotal() {
    return total;
  }
  
  /**
   * Returns the total number of units processed so far.
   */
  public int getDone() {
    return done;
  }
  
  /**
   * Indicates that any ProgressTask implements this method by returning true.
   * Consumers of TaskListener objects (that is, registered through
   * Job.addListener) can check whether a Task is a ProgressTask, and then
   * perform an appropriate cast.
   */
  @Override
  public boolean isProgressTask() {
    return true;
  }

  /**
   * Returns the percent of the task that has been completed so far.
   */
  public double getPercent() {
    // For example, 3 done of 12 gives 25.0. A total of zero gives NaN or infinity.
    return 100.0 * ((double) done / (double) total);
  }
  
}
