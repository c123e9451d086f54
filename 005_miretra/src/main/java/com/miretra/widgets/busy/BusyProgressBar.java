/*
 * Progress bar driven by task events: plain tasks switch indeterminate mode on at start and off at
 * end, while progress tasks set a range from 0 to their total and move the value to their done
 * count. Every change is posted through SwingThreads.runOnEdt.
 */
package com.miretra.widgets.busy;

import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;
import com.miretra.widgets.SwingThreads;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * Displays progress
 */
public class BusyProgressBar extends JProgressBar implements TaskListener {

    public BusyProgressBar() {
        super.setIndeterminate(false);
    }

    public void onTaskStart(Task t) {
        setBusy(true);
    }

    public void onTaskEnd(Task t) {
        setBusy(false);
    }

    /**
     * Tasks start and end on worker threads; the bar changes on the event thread.
     */
    private void setBusy(final boolean busy) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                BusyProgressBar.super.setIndeterminate(busy);
            }
        });
    }

    /**
     * Example: a total of 40 followed by a tick reporting 10 done shows a quarter filled;
     * indeterminate mode is left unchanged.
     */
    public void onProgressStart(final ProgressTask t) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
                model.setMinimum(0);
                model.setValue(0);
                model.setMaximum(t.getTotal());
                setModel(model);
            }
        });
    }

    public void onProgressTick(final ProgressTask t) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                setValue(t.getDone());
            }
        });
    }

    /**
     * Nothing is reset here, so the bar keeps its last value until the next progress start.
     */
    public void onProgressEnd(ProgressTask t) {
    }

}
