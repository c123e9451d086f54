/*
 * Keeps the project's layering runtime in step with the browser by listening to project, job and
 * status events. It takes the runtime from the project settings when a project opens and drops it
 * when the project closes. A ready layer passed to edit() is wrapped in a RuntimeUpdateJob and run
 * on the job manager from a background task. jobFinished then applies the result on the UI thread,
 * but only if the job still targets the current runtime. Layers that are not ready are applied
 * directly. The runtime field is null between projects.
 */
package com.miretra.seaview.browser;

import com.miretra.common.jobs.Job;
import com.miretra.common.jobs.JobListener;
import com.miretra.common.status.StatusListener;
import com.miretra.common.status.StatusSource;
import com.miretra.common.tasks.BackgroundTask;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.ModelEditor;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.Startup;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.ui.Messages;

public class LayeringManager
  implements ProjectListener2, ModelEditor, JobListener, StatusListener {

  private final ProjectBrowser context;
  /**
   * One weigher instance is added as layering listener to each runtime given to setRuntime.
   */
  private final DependencyWeigher layeringListener = new DependencyWeigher();
  private MutableRuntime runtime;


  public LayeringManager(ProjectBrowser context) {
    this.context = context;
    // Listeners are registered in the constructor, so events can arrive before any project opens;
    // runtime is still null then, which the handlers check.
    context.addProjectListener(this);
    context.getContext().getJobManager().addJobListener(this);
    context.addStatusListener(this);
  }


  public MutableRuntime getRuntime() {
    return runtime;
  }


  public void projectOpened(ProjectModel project) {
    // A failure here, such as the settings value not being a MutableRuntime, is printed to stderr
    // rather than passed on.
    try {
    	this.setRuntime((MutableRuntime) context.getProject().getSettings().getLayering());
    } catch (Exception e) {
      System.err.println( "Error retrieving layering system from settings. Stack trace follows" );
      e.printStackTrace();
    }
  }


  /**
   * Needs a non-null runtime: it becomes the target for this editor and gains the weigher as
   * listener.
   */
  public void setRuntime(MutableRuntime runtime) {
    this.runtime = runtime;
    this.runtime.setEditor(this);
    this.runtime.addLayeringListener(layeringListener);
  }


  public void projectLoaded(ProjectModel project) {
  }


  public void projectDecorated(ProjectModel project) {
  }


  public void projectCompared(ProjectModel project, Snapshot snapshot) {
  }


  public void projectUpdated(ProjectModel project) {
  }


  public void projectUnloaded(ProjectModel project) {
    if (runtime != null) {
      runtime.refreshAll();
    }
  }


  public void projectClosed(ProjectModel project) {
    if (runtime != null) {
      // Models are cleared before the field is reset, so later events see null and skip their
      // work.
      runtime.clearModels(true);
    }
    runtime = null;
  }


  public void jobDone(Job task) {
    if (runtime != null) {
      runtime.notifyListener();
    }
  }


  public void edit(AbstractLayer layer) {

    // The project is marked dirty before anything else, so it stays flagged even if the background
    // update fails. This needs an open project and, for layers that are not ready, a non-null
    // runtime.
    context.getProject().setDirty(true);

    // layers that are ready are processed as a background job
    if (layer.isReady()) {
      // The job captures the current runtime when it is built, and jobFinished compares against
      // that captured value.
      RuntimeUpdateJob job = new RuntimeUpdateJob(layer);
      new RuntimeEditJob(job).start();
    } else {
      runtime.applyEdit(layer);
    }

  }


  /**
   * A result is ignored when the runtime changed while the job ran; for example, close then reopen
   * installs a different object, so job.runtime == runtime is false. On success the layer is
   * applied through Startup.runLater, and then the "arch" perspective is activated if it exists.
   */
  public void jobFinished(Job task, boolean succeeded) {
    if (task instanceof RuntimeUpdateJob) {
      final RuntimeUpdateJob job = (RuntimeUpdateJob) task;
      if (job.runtime == runtime) {
        if (succeeded) {

          Startup.runLater(
            new BackgroundTask() {
              @Override
              protected void runTask() throws Exception {
                // This reads the manager's runtime field when the task runs, not the runtime
                // captured in the job.
                runtime.applyResult(job.update);

                PerspectiveFrame frame = context.getContext().findPerspective("arch");
                if (frame != null) {
                  context.getContext().activatePerspective(frame);
                }
              }
            }
          );

        } else {
          System.err.println( "[LayeringManager] Op job failed (not sure what to do)" );
        }
      } else {
        System.err.println( "[LayeringManager] Got an op job finished but for different runtime. Will ignore" );
      }
    }
  }


  public void jobStarting(Job task) {
  }


  public void statusChanged(StatusSource source) {
    // Only a change to inactive matters here: it deactivates the runtime, while an active status
    // is ignored.
    if (!source.isActive() && (runtime != null)) {
      runtime.deactivate();
    }
  }


  /**
   * Started from edit(); runs the update job through the job manager, and any exception becomes an
   * error dialog queued with Startup.runLater.
   */
  private class RuntimeEditJob extends BackgroundTask {

    final RuntimeUpdateJob op;


    RuntimeEditJob(RuntimeUpdateJob job) {
      op = job;
    }


    @Override
    protected void runTask() throws Exception {
      try {
        context.getContext().getJobManager().runJob(op);
      } catch (final Exception e) {
        Startup.runLater(
          new BackgroundTask() {
            @Override
            protected void runTask() throws Exception {
              new Messages("Edit error", context.getFrame().getMainFrame())
                .showErrorWithCause("An error occurred during processing", e);
            }
          }
        );
      }
    }
  }


  public class RuntimeUpdateJob extends Job {

    public final MutableRuntime runtime;
    public final AbstractLayer update;


    RuntimeUpdateJob(AbstractLayer layer) {
      super("Update model", false, false);
      runtime = LayeringManager.this.runtime;
      update = layer;
    }


    @Override
    protected Object execute() throws Exception {
      // process receives the job itself, and execute hands back the same layer it was given.
      runtime.process(this, update);
      return update;
    }
  }
}
