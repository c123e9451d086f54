/*
 * Collapses bursts of schedule calls into one delivery: each call cancels the pending task and
 * queues a new one on a shared Timer, so a payload reaches its listener only if no later call
 * comes within the delay. Delivery runs on the timer thread, or goes through Startup.runLater when
 * deferred.
 */
package com.miretra.widgets;

import java.util.Timer;
import java.util.TimerTask;

public class Debouncer {

  public interface BounceListener {

    void eventBounced(Object param);

  }

  /**
   * The scheduled task that delivers the payload
   */
  private class BounceTask extends TimerTask {

    final Object payload;
    final BounceListener listener;
    final boolean deferred;

    boolean delivered;
    boolean cancelled;

    BounceTask(Object payload, BounceListener listener, boolean deferred)
    {
      this.payload = payload;
      this.listener = listener;
      this.deferred = deferred;
    }

    public void run()
    {
      DeliveryThread thread = new DeliveryThread();
      if (deferred) {
        Startup.runLater(thread);
      } else {
        thread.run();
      }

    }

    @Override
    public boolean cancel()
    {
      // Checked again at delivery, so a task already handed to runLater still skips the listener.
      cancelled = true;
      super.cancel();
      return true;
    }

    private class DeliveryThread extends Thread {

      @Override
      public void run()
      {
        try {
          if (!cancelled) listener.eventBounced(payload);
        } finally {
          delivered = true;
          // Clears the field only if no newer task has replaced this one.
          if (pendingTask == BounceTask.this) pendingTask = null;
        }
      }
    }
  }

  private final Timer timer = new Timer();
  private final int delayMillis;

  private TimerTask pendingTask;

  public Debouncer()
  {
    this(100);
  }

  public Debouncer(int delayMillis)
  {
    this.delayMillis = delayMillis;
  }
  
  public void cancelPending() {
    if (pendingTask != null) {
      pendingTask.cancel();
      pendingTask = null;
    }
  }

  public void schedule(final Object payload, final BounceListener listener, boolean deferred)
  {

    // With a 100 ms delay, calls at 0 and 50 ms deliver only the second payload, at about 150 ms.
    if (pendingTask != null) {
      try {
        pendingTask.cancel();
      } catch (Exception e) {
      }
    }

    pendingTask = new BounceTask(payload, listener, deferred);

    timer.schedule(pendingTask, delayMillis);

  }

}
