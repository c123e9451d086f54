package com.miretra.util.report;

/**
 * The reporter that a {@link com.miretra.util.job.Job} holds; each job starts with its own and
 * callers may set another with Job.setReporter.
 */
public class Reporter {

  public Reporter() {
  }
}
