package com.miretra.util.job;

/**
 * <code>PseudoJob</code> is a Job whose execute() method is not meant to be
 * invoked; it is used where a client wishes to keep the Job's properties
 * without having the job executed directly.
 */
public class PseudoJob extends Job {

  public PseudoJob(String name, boolean interruptible, boolean showProgress) {
    super(name, interruptible, showProgress);
  }

  @Override
  protected Object execute() throws Exception {
    // If reached through run(), the state is already running when this throws, so the job cannot
    // be run again.
    throw new UnsupportedOperationException("The PseudoJob class is only intended for use where execute is not being invoked directly!?");
  }

}
