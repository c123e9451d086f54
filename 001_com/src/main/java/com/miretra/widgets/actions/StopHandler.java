package com.miretra.widgets.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;

/**
 * The handler of the "Stop" action: interrupts the jobs that are running. It hears of them as a
 * job hook of the runners that run them.
 */
public class StopHandler extends ActionAdapter implements JobHook {

  /**
   * One shared instance, so every runner that hooks it feeds the same list.
   */
  private static final StopHandler instance = new StopHandler();

  /** The jobs started and not yet finished, the latest last. */
  private final List<Job> running = new ArrayList<Job>();

  public static StopHandler getInstance() {
    return instance;
  }

  private StopHandler() {
  }

  public synchronized void onJobStarted(Job job) {
    // A job started twice is listed twice; each finish removes one entry.
    running.add(job);
  }

  public synchronized void onJobFinished(Job job, boolean success) {
    running.remove(job);
  }

  /**
   * Interrupts every running job that can be interrupted; the others run on.
   */
  @Override
  public synchronized void performAction(Action action) {
    // Holds the lock while interrupting, so a start or finish on another thread waits until the
    // loop ends.
    for (int i = 0; i < running.size(); i++) {
      Job job = running.get(i);
      if (job.isInterruptible())
        job.interrupt();
    }
  }
}
