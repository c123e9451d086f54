package com.miretra.widgets.binding;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;
import com.miretra.widgets.actions.StopHandler;

/**
 * Holds a browser window's button binder and runs the window's jobs, telling each job hook when a
 * job starts and when it ends.
 */
public class BinderHolder {

  /**
   * This binder is built without a window, so its setBusy never changes a cursor; a window gets
   * the wait cursor only through register(Window).
   */
  private final ButtonBinder binder = new ButtonBinder(null);

  private final List<JobHook> hooks = new ArrayList<JobHook>();

  /** Told of the tasks of every job run here (a progress bar, a status label). */
  private final List<TaskListener> taskListeners = new ArrayList<TaskListener>();

  /**
   * The Stop handler is the first hook, so it hears of each job's start and end before any hook
   * added later.
   */
  public BinderHolder() {
    // the Stop action interrupts the jobs run here
    hooks.add(StopHandler.getInstance());
  }

  public ButtonBinder getBinder() {
    return binder;
  }

  public void addJobHook(JobHook hook) {
    hooks.add(hook);
  }

  /**
   * The listener hears of the tasks of every job run here.
   */
  public void register(TaskListener listener) {
    taskListeners.add(listener);
  }

  /**
   * The label shows the description of each task that starts in a job run here.
   */
  public void register(final JLabel label) {
    register(new TaskListener() {
      public void onTaskStart(Task task) {
        show(task);
      }

      // a task that ends takes its description off the label (it stood there after the job)
      public void onTaskEnd(final Task task) {
        // The check runs later on the event thread, so the label is cleared only if it still shows
        // this task's text and not a later task's.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (task.getDescription() != null && task.getDescription().equals(label.getText()))
              label.setText(" ");
          }
        });
      }

      public void onProgressStart(ProgressTask task) {
        show(task);
      }

      public void onProgressTick(ProgressTask task) {
      }

      public void onProgressEnd(ProgressTask task) {
        onTaskEnd(task);
      }

      private void show(final Task task) {
        // A task without a description leaves the label showing whatever it had.
        if (task.getDescription() == null)
          return;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            label.setText(task.getDescription());
          }
        });
      }
    });
  }

  /**
   * The window shows the wait cursor while a job runs here.
   */
  public void register(final Window frame) {
    addJobHook(new JobHook() {
      public void onJobStarted(Job job) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }

      public void onJobFinished(Job job, boolean success) {
        setCursor(Cursor.getDefaultCursor());
      }

      private void setCursor(final Cursor cursor) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            frame.setCursor(cursor);
          }
        });
      }
    });
  }

  /**
   * Runs the job on the calling thread.
   * 
   * @return the job's result
   * @throws Exception the job's own exception, once the hooks have been told
   */
  public Object runJob(Job job) throws Exception {
    // Listeners join the job before any hook is told of the start, and leave only after every hook
    // is told of the end.
    for (int i = 0; i < taskListeners.size(); i++)
      job.addListener(taskListeners.get(i));
    for (int i = 0; i < hooks.size(); i++)
      hooks.get(i).onJobStarted(job);

    Object result = null;
    Exception error = null;
    try {
      result = job.run();
    } catch (Exception e) {
      error = e;
    }

    for (int i = 0; i < hooks.size(); i++)
      hooks.get(i).onJobFinished(job, error == null);
    for (int i = 0; i < taskListeners.size(); i++)
      job.removeListener(taskListeners.get(i));

    // The error is rethrown only after the hooks and listeners are done with the job.
    if (error != null)
      throw error;
    return result;
  }
}
