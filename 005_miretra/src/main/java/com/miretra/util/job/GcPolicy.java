package com.miretra.util.job;

/**
 * This decides when GcTaskListener collects and what happens once its collection budget is spent.
 */
public interface GcPolicy {

  /**
   * The value which the drop in available memory, relative to the progress
   * made, must exceed before a gc is attempted.
   * 
   * @return Returns the threshold.
   */
  public abstract double getThreshold();

  /**
   * Indicates how many garbage collections are permitted before
   * onExhausted is called.
   * 
   * @return Returns the maxCollections.
   */
  public abstract int getMaxCollections();

  /**
   * Called once the permitted number of collections has been exceeded.
   * 
   * @param job The progress task being monitored.
   */
  public abstract void onExhausted(ProgressTask job);

}
