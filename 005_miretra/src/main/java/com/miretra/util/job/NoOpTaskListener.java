package com.miretra.util.job;

/**
 * This can stand in wherever a TaskListener is required but no output is wanted.
 */
public class NoOpTaskListener implements TaskListener {

  public void onTaskStart(Task task) {
    // Do nothing.    
  }

  public void onTaskEnd(Task task) {
    // Do nothing.
  }

  public void onProgressStart(ProgressTask job) {
    // Do nothing.
  }

  public void onProgressTick(ProgressTask job) {
    // Do nothing.
  }

  public void onProgressEnd(ProgressTask job) {
    // Do nothing.
  }
  
}
