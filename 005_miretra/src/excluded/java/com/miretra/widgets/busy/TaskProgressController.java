/*
 * Drives a status label, a BusyProgressBar, a cancel button and an InputBlocker from the job and
 * task events of this JobManager, which registers itself as its own JobListener and TaskListener.
 * Job start and finish maintain a list of running jobs that decides when input is unblocked and
 * whether a finishing job's outcome reaches the label. Task start and end maintain a list whose
 * newest entry supplies the label text. Every widget update is posted through
 * SwingThreads.runOnEdt, and each widget is skipped while it is null.
 */
package com.miretra.widgets.busy;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.JobListener;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobManager;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;
import com.miretra.widgets.SwingThreads;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;

public class TaskProgressController extends JobManager implements TaskListener, JobListener, ActionListener {

    private JLabel statusLabel = null;
    private BusyProgressBar progressBar = null;
    private AbstractButton button = null;
    private InputBlocker blocker = null;

    // state
    private List runningJobs = new ArrayList();
    /**
     * Tasks in start order; only touched by trackTask on the event thread, and its last element
     * supplies the label text.
     */
    private List pendingTasks = new ArrayList();

    public TaskProgressController() {
        super(true); // 'threadsafe'

        // listen to myself...
        addJobListener(this);
        addTaskListener(this);
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    public BusyProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(BusyProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public AbstractButton getButton() {
        return this.button;
    }

    public InputBlocker getBlocker() {
        return blocker;
    }

    /**
     * Moves this cancel listener from the old button to the new one, so only the button now set
     * interrupts jobs; null just detaches it.
     */
    public void setButton(AbstractButton button) {

        // remove the listener from the existing button
        if (this.button != null)
            this.button.removeActionListener(this);

        this.button = button;

        // and add listener to the new button
        if (this.button != null)
            button.addActionListener(this);

        // The button must be exempted on the current blocker, otherwise it could not be clicked
        // while input is blocked.
        syncBlockerButton();
    }

    public RootPaneContainer getContainer() {
        return blocker == null ? null : blocker.getContainer();
    }

    /**
     * A new InputBlocker installs its own glass pane and starts with an empty exemption list,
     * hence the resync below.
     */
    public void setContainer(RootPaneContainer container) {

        // allow null to wipe out, so to speak
        blocker = container == null ? null : new InputBlocker(container);

        syncBlockerButton();
    }

    private void syncBlockerButton() {

        // keep the button usable while input is blocked
        if (blocker != null && button != null)
            blocker.addUnblocked(button);
    }

    /*
     * Used as cancel button listener
     */
    public void actionPerformed(ActionEvent e) {
        // A click with no current job does nothing; otherwise the job is interrupted, and
        // jobFinished later updates the button.
        if (currentJob != null)
            currentJob.interrupt();
    }

    // JobListener impl

    public void jobStarting(Job job) {

        // Added on the calling thread rather than inside the runnable, so the count that
        // jobFinished checks already includes this job.
        runningJobs.add(job);

        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                if (blocker != null)
                    blocker.setBusy(true);

                // A fresh DefaultBoundedRangeModel has value 0 in the range 0 to 100, clearing
                // whatever the previous job left on the bar.
                if (progressBar != null)
                    progressBar.setModel(new DefaultBoundedRangeModel());

                if (statusLabel != null)
                    statusLabel.setText("");

                // allow cancelling only if the job can be interrupted;
                // see also jobFinished()
                if (button != null)
                    button.setEnabled(job.isInterruptible());
            }
        });

    }

    /**
     * Example: with jobs A and B running, A finishing leaves B in the list, so input stays blocked
     * and A's result is not shown on the label; when B finishes, the list is empty and both
     * happen.
     */
    public void jobFinished(final Job job, final boolean succeeded) {
        runningJobs.remove(job);

        SwingThreads.runOnEdt(new Runnable() {

            public void run() {

                // the button now follows the current job, if any
                if (button != null) {
                    // Follows the inherited currentJob, not the finishing job, so the button is
                    // disabled when no job is current.
                    if (currentJob != null)
                        button.setEnabled(currentJob.isInterruptible());
                    else
                        button.setEnabled(false);
                }

                // if there are no other jobs running...
                if (blocker != null && runningJobs.size() == 0)

                    // grant some freedom
                    blocker.setBusy(false);

                // On success a missing or empty description becomes a single space; on failure the
                // text is the job name plus the outcome, e.g. a cancelled job named Load gives
                // "Load was cancelled".
                if (statusLabel != null)
                    if (succeeded) {

                        // set the description, unless some other job is running
                        // in which case its description probably applies...
                        if (runningJobs.size() == 0)
                            if (job.getDescription() != null
                                    && job.getDescription().length() != 0)
                                statusLabel.setText(job.getDescription());
                            else
                                statusLabel.setText(" ");

                    } else {

                        // it failed
                        StringBuffer buf = new StringBuffer(job.getName());
                        if (job.isCancelled())
                            buf.append(" was cancelled");
                        else
                            buf.append(" failed");

                        // Logged even when the label is null or other running jobs keep the text
                        // off it.
                        HeadwayLogger.warning(buf.toString());

                        // see above: update label if no other job is running
                        if (runningJobs.size() == 0)
                            statusLabel.setText(buf.toString());

                    }

            }
        });

    }

    public void onTaskStart(final Task task) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                trackTask(task, true);

                if (progressBar != null)
                    progressBar.onTaskStart(task);
            }
        });
    }

    public void onTaskEnd(final Task task) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                trackTask(task, false);

                if (progressBar != null)
                    progressBar.onTaskEnd(task);
            }
        });
    }

    /**
     * Progress tasks join the same list as plain tasks, so their descriptions also compete for the
     * label.
     */
    public void onProgressStart(final ProgressTask progressTask) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {

                trackTask(progressTask, true);

                if (progressBar != null)
                    progressBar.onProgressStart(progressTask);
            }
        });
    }

    /**
     * Ticks only move the bar; the label keeps the text set at start.
     */
    public void onProgressTick(final ProgressTask progressTask) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                if (progressBar != null)
                    progressBar.onProgressTick(progressTask);
            }
        });
    }

    public void onProgressEnd(final ProgressTask progressTask) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {

                trackTask(progressTask, false);

                if (progressBar != null)
                    progressBar.onProgressEnd(progressTask);
            }
        });
    }

    // keeps the status label showing the most recently started task
    private void trackTask(Task task, boolean started) {
        // Example: A starts, then B; the label reads B's description plus "...". When B ends it
        // falls back to A's; when A ends the list is empty and the label keeps its last text.
        if (started)
            pendingTasks.add(task);
        else
            pendingTasks.remove(task);

        if (statusLabel != null && pendingTasks.size() > 0)
            statusLabel.setText(
                ((Task)pendingTasks.get(pendingTasks.size() - 1)).getDescription() + "...");
    }

}
