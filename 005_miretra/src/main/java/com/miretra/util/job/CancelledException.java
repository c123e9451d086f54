package com.miretra.util.job;

/**
 * <p>
 * CancelledException is thrown by Job.checkCancelled() when the job has been
 * cancelled.
 */
public class CancelledException extends Exception {

  /**
   * Constructs a CancelledException.
   */
  public CancelledException() {
    // This is a checked exception, so every caller of checkCancelled() must declare or handle it.
    super();
  }

}
