package com.miretra.util.job;

/**
 * An unchecked exception thrown by Job.checkInterrupted() when the job
 * has been cancelled.
 */
public class JobInterruptedException extends RuntimeException {

}
