package com.miretra.util.job;

import java.io.PrintStream;
import java.text.NumberFormat;

public class PrintStreamTaskListener implements TaskListener {

  /**
   * The stream we output to.
   */  
  protected final PrintStream out;
  
  /**
   * Tracks the milestones of the current progress task so as to decide
   * when to output a period. Replaced when a new progress task is started.
   */
  private Milestones milestones = null;
  
  /**
   * Allows us to record the time taken to complete a job.
   */
  long startTime = 0L;
  
  private static final NumberFormat numberFormat = NumberFormat.getInstance();

  /**
   * Constructs a listener that writes to System.out.
   */
  public PrintStreamTaskListener() {
    this(System.out);
  }
  
  public PrintStreamTaskListener(PrintStream out) {
    this.out = out;
  }  
  
  public void onTaskStart(Task task) {
    out.print(task.getDescription());
    // The description is printed without a newline, so dots and the duration from onTaskEnd follow
    // on the same line.
    startTime = System.currentTimeMillis();
  }

  public void onTaskEnd(Task task) {
    // startTime is a single field, so a task started inside another overwrites the outer task's
    // start time.
    long duration = System.currentTimeMillis() - startTime;
    out.print(" (");
    out.print(numberFormat.format(duration));
    out.println(" ms)");
  }

  public void onProgressStart(ProgressTask job) {
    this.onTaskStart((Task) job);
    // Ten milestones print at most about ten dots per progress task.
    this.milestones = new Milestones(job, 10);
  }
  
  public void onProgressEnd(ProgressTask job) {
    this.onTaskEnd((Task) job);
    milestones = null;
  }
  
  public void onProgressTick(ProgressTask job) {
    if (milestones != null && milestones.advance()) {
      out.print(".");
    }
  }  

}
