package com.miretra.widgets.progress;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobEvent;
import com.miretra.util.job.JobListener;
import com.miretra.util.jobs.JobManager;
import com.miretra.util.jobs.JobTask;
import com.miretra.util.jobs.JobTaskListener;
import com.miretra.widgets.EdtUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;

/**
 * A panel which listens to jobs and displays the progress of jobs when the 
 * jobs' tasks are run. The panel blocks the component it was created for using {@link BlockingGlassPane}.
 * Allows cancellation of progress when user presses a button.
 */
public class TaskProgressPanel extends JobManager implements JobTaskListener, JobListener, ActionListener {

    /**
     * The indication of what is happening.
     */
    JLabel label = null;

    /**
     * The progress bar.
     */
    JobProgressBar progressBar = null;

    /**
     * Optional cancel button.
     */
    AbstractButton cancelButton = null;

    /**
     * Glass pane controlling our component's access.
     */
    BlockingGlassPane glassPane = null;


    /**
     * Tasks currently running.
     */
    List<JobTask> runningTasks = new ArrayList<JobTask>();

    /**
     * Jobs currently running, and represented on the panel.
     */
    private List<Job> activeJobs = new ArrayList<Job>();

    public TaskProgressPanel() {
        // The panel registers itself for both task and job events. The meaning of true belongs to
        // JobManager.
        super(true);
        super.addTaskListener((JobTaskListener)this);
        super.addJobListener((JobListener)this);
    }

    public void setLabel(JLabel label) {
        this.label = label;
    }

    public void setProgressBar(JobProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public BlockingGlassPane getGlassPane() {
        return glassPane;
    }

    public void setCancelButton(AbstractButton cancelButton) {
        // remove old listener, if there was one
        if (this.cancelButton != null)
            this.cancelButton.removeActionListener(this);

        this.cancelButton = cancelButton;

        // attach listener (if any)
        if ( this.cancelButton != null) {
            this.cancelButton.addActionListener(this);
        }

        // The cancel button becomes a pass-through once both it and a glass pane exist. Replacing
        // the button does not unregister the old one.
        updateBlocking();
    }

    /**
     * To allow the cancel button to work while the glass pane is in place,
     * we need a glass pane. Optional - if not set up the progress will simply not block.
     */
    public void setBlockedContainer(RootPaneContainer frame) {
        // Each call builds a new glass pane that replaces the frame's existing one, and earlier
        // pass-throughs are not carried over.
        this.glassPane = (frame == null) ? null : new BlockingGlassPane(frame);
        updateBlocking();
    }

    private void updateBlocking() {
        // connect the blocking glass pane and the cancel button
        if (glassPane != null && this.cancelButton != null) {
            glassPane.addPassThrough(this.cancelButton);
        }
    }

    /**
     * Cancels the current job when the cancel button is pressed.
     */
    public void actionPerformed(ActionEvent e) {
        // Cancels only the job JobManager currently holds.
        if (current != null)
            current.cancel();
    }

    /**
     * Registers the task and resets the label and progress bar on the EDT.
     */
    public void taskStarted(JobTask t) {
        // register this task
        runningTasks.add(t);

        // set up the activity label and progress bar so they are ready
        EdtUtils.runOnEdt(new ResetProgressTask(this,t));
    }

    public void taskFinished(JobTask t, boolean success) {
        // no longer running
        runningTasks.remove(t);

        // update the status message on the EDT
        EdtUtils.runOnEdt(new FinishTask(this,success,t));
    }

    public void jobAdded(Job job) {
        EdtUtils.runOnEdt(new AddJobTask(this,job));
    }

    public void jobRemoved(Job job) {
        EdtUtils.runOnEdt(new RemoveJobTask(this,job));
    }

    public void progressChanged(JobEvent event) {

        // handled on the EDT
        EdtUtils.runOnEdt(new ProgressChangedTask(this,event));
    }

    public void messageChanged(JobEvent event) {

        // handled on the EDT
        EdtUtils.runOnEdt(new MessageChangedTask(this,event));
    }

    public void stateChanged(JobEvent event) {

        // handled on the EDT
        EdtUtils.runOnEdt(new StateChangedTask(this,event));
    }

    /**
     * Adds/removes a job. This panel contains one progress bar, so if several jobs want to show their
     * progress, the last one to register is the one that gets to show its progress for now.
     */
    void updateJobs(Job job, boolean add) {

        // Removing a job that is not in the list does nothing.
        if (add)
            this.activeJobs.add(job);
        else
            this.activeJobs.remove(job);

        // now update
        if (this.activeJobs.size() > 0) {

            // show the most recently added job
            Job last = this.activeJobs.get(this.activeJobs.size() - 1);
            // With no jobs left the label keeps its last text. The label must be set, or this
            // throws a NullPointerException.
            label.setText(last.getName() + "...");
        }
    }
}
