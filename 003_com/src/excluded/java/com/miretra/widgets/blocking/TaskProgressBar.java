/*
 * A JProgressBar that follows a progress source through listener callbacks. Busy start and finish
 * switch the bar between indeterminate and determinate mode. A range change installs a new model,
 * and a progress change moves its value. The model and value updates are handed to
 * Startup.runLater rather than applied inside the callback.
 */
package com.miretra.widgets.blocking;

import com.miretra.util.progress.Progress;
import com.miretra.util.progress.ProgressListener;
import com.miretra.util.progress.ProgressTask;
import com.miretra.widgets.Startup;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * A progress bar that listens to progress events.
 */
public class TaskProgressBar extends JProgressBar implements ProgressListener {
  public TaskProgressBar() {
    super.setIndeterminate(false);
  }

  public void onBusyStarted(ProgressTask t) {
    super.setIndeterminate(true);
  }

  public void onBusyFinished(ProgressTask t) {
    super.setIndeterminate(false);
  }

  /**
   * Swaps in a fresh model rather than changing the current one, so a new range always starts at
   * value 0; for example, a maximum of 50 gives the range 0 to 50, starting empty.
   */
  public void onRangeChanged(final Progress ps) {
    Startup.runLater(new Runnable() {
      public void run() {
        DefaultBoundedRangeModel bs = new DefaultBoundedRangeModel();
        bs.setMinimum(0);
        bs.setValue(0);
        bs.setMaximum(ps.getMaximum());
        setModel(bs);
      }
    });

  }

  public void onProgressChanged(final Progress ps) {
    Startup.runLater(new Runnable() {
      public void run() {
        // Reads the value when the Runnable runs, not when the event fires, so it shows the latest
        // value at that moment.
        setValue(ps.getValue());
      }
    });

  }

  /**
   * Deliberately empty: only range and progress changes move the bar.
   */
  public void onUpdate(Progress ps) {
  }
}
