package com.miretra.util.job;

/** 
 * Allows you to measure a finite progression in steps.
 */
public class Milestones  {

  protected final ProgressTask job;

  /**
   * The total number of milestones to attain.    
   */
  private final int count;

  /**
   * The number of units corresponding to each step.
   */
  private final double step;

  /**
   * A counter that holds the number of reached milestones.
   */
  private int reached = 0;

  /**
   * Holds the next threshold.
   */
  private int nextThreshold;

  /**
   * Constructs the Milestones progress monitor.
   * 
   * @param count Defines the number of steps to use.
   */
  public Milestones(ProgressTask job, int count) {
    if (count < 1) {
      throw new IllegalArgumentException("There must be at least one milestone!");
    }

    this.job = job;

    this.count = count;
    // The step may be fractional. For example, total 25 and count 10 give 2.5, so the thresholds
    // round to 3, 5, 8, 10 and so on.
    this.step = (double) job.getTotal() / count;
    this.nextThreshold = (int) Math.round(step);
  }
  
  /**
   * Advances the counter and determines whether a milestone has been
   * reached.
   * 
   * @return true if a milestone has been reached, or false otherwise.
   */
  public boolean advance() {
    // At most one milestone is counted per call, even if done has jumped past several thresholds.
    boolean result = job.getDone() >= nextThreshold;
    if (result) {
      reached++;
      nextThreshold = (int) Math.round(step * (reached + 1));
      // The cap keeps the last threshold reachable when rounding would overshoot the total.
      if (nextThreshold > job.getTotal()) {
        nextThreshold = job.getTotal();
      }
    }
    return result;
  }

  /**
   * Retrieves the number of milestones reached. Remember that this value
   * will be reflective of the previous call, if any, to .advance().
   */
  public double getReached() {
    return reached;
  }

  /**
   * Retrieves the fraction represented by the current number of
   * reached milestones. A value of 1.0 means that all milestones
   * have been reached.
   */
  public double getFraction() {
    return (double) reached / count;
  }
  
}
