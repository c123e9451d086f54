package com.miretra.util.job;

import com.miretra.logging.HeadwayLogger;

import java.text.NumberFormat;

/**
 * <p>
 * Class that implements a TaskListener and performs a System.gc() when certain
 * thresholds are reached.
 */
public class GcTaskListener implements TaskListener {

  /**
   * The policy which determines when GC should be invoked.
   */
  private final GcPolicy policy;

  /**
   * Tracks the milestones of the current progress task so as to decide
   * when to perform a garbage collection. Replaced when a new progress
   * task is started.
   */
  private MemoryMilestones milestones = null;

  // Number formatters.
  private final NumberFormat numberFormat = NumberFormat.getInstance();
  private final NumberFormat percentFormat = NumberFormat.getPercentInstance();

  /**
   * Returns the amount of memory still available to the JVM, in bytes.
   */
  public static long availableMemory() {
    Runtime runtime = Runtime.getRuntime();
    long max = runtime.maxMemory();
    long total = runtime.totalMemory();
    long free = runtime.freeMemory();
    // total minus free is the heap in use, so max minus that is what can still be allocated. For
    // example, max 512 MB, total 256 MB and free 64 MB give 320 MB.
    return max - total + free;
  }

  /**
   * @param policy The policy to use, or null for a policy that never collects.
   */
  public GcTaskListener(GcPolicy policy) {
    // The substitute policy's threshold is Double.MAX_VALUE, which no finite ratio exceeds, so a
    // null policy never triggers a collection.
    this.policy = policy != null ? policy : new UnlimitedPolicy();
  }

  public void onTaskStart(Task task) {
    // Do nothing.    
  }

  public void onTaskEnd(Task task) {
    // Do nothing.
  }

  public void onProgressStart(ProgressTask job) {
    // Each progress task gets its own baseline of available memory and a fresh collection count.
    milestones = new MemoryMilestones(job);
  }

  public void onProgressTick(ProgressTask job) {
    if (milestones != null)
      milestones.checkMemory();    
  }

  public void onProgressEnd(ProgressTask job) {
    milestones = null;
  }  
  
  private class UnlimitedPolicy implements GcPolicy {

    public double getThreshold() {
      return Double.MAX_VALUE;
    }

    public int getMaxCollections() {
      return Integer.MAX_VALUE;
    }

    public void onExhausted(ProgressTask job) {
      // Do nothing.
    }
    
  }  

  private class MemoryMilestones extends Milestones {

    final long startMemory;

    private int gcCount = 0;
    private boolean exhausted = false;

    MemoryMilestones(ProgressTask job) {
      // With 100 milestones, memory is checked at roughly every percent of the task's total.
      super(job, 100);
      this.startMemory = availableMemory();
    }

    /**
     * Called every time the job progresses. When a milestone is reached and the
     * drop in available memory relative to the progress exceeds the policy's
     * threshold, performs a gc, or notifies the policy once the permitted number
     * of collections has been used up.
     */
    void checkMemory() {
      if (advance()) {
        // Check memory.
        double progress = getFraction();
        long currentMemory = availableMemory();
        // This is the fraction of the starting available memory that has since been consumed. For
        // example, 400 MB at start and 300 MB now give 0.25.
        double factor = 1.0 - (double) currentMemory / (double) startMemory;
        // Normalising by progress means 0.25 consumed at 0.5 progress gives 2.0 is not reached; it
        // gives 0.5. Progress is above zero here because advance() just incremented the reached
        // count.
        double relativeFactor = factor / progress;
        // Once exhausted, this task causes no further collections or notifications.
        if (!exhausted && relativeFactor > policy.getThreshold()) {
          gcCount++;

          // gcCount is incremented before the comparison. A maximum of N therefore allows N
          // collections, and the (N+1)th qualifying milestone calls onExhausted exactly once.
          if (gcCount <= policy.getMaxCollections()) {
            System.gc();
          } else {
            exhausted = true;
            policy.onExhausted(job);
          }
        }
      }
    }

    private void logInfo(String msg) {
      HeadwayLogger.info(msg);
    }

    private void logInfoText(String msg) {
      HeadwayLogger.info(msg);
    }

  }

}
