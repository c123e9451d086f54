package com.miretra.widgets.binding;

import java.util.ArrayList;
import java.util.List;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;

/**
 * Holds a browser window's button binder and runs the window's jobs, telling each job hook when a
 * job starts and when it ends.
 */
public class BinderHolder {

  private final ButtonBinder binder = new ButtonBinder(null);

  private final List<JobHook> hooks = new ArrayList<JobHook>();

  public ButtonBinder getBinder() {
    return binder;
  }

  public void addJobHook(JobHook hook) {
    hooks.add(hook);
  }

  /**
   * Runs the job on the calling thread.
   * 
   * @return the job's result
   * @throws Exception the job's own exception, once the hooks have been told
   */
  public Object runJob(Job job) throws Exception {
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

    if (error != null)
      throw error;
    return result;
  }
}
