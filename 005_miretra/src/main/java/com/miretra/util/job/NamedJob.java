package com.miretra.util.job;

/**
 * A job known only by its name: it has no work of its own, and stands where a piece of work that
 * runs outside any job needs a job to report its progress and be cancelled through.
 */
public class NamedJob extends Job {

  public NamedJob(String name, boolean interruptible, boolean showProgress) {
    super(name, interruptible, showProgress);
  }

  /**
   * There is nothing to run; the result is null.
   */
  @Override
  protected Object execute() {
    // Always null.
    return null;
  }
}
