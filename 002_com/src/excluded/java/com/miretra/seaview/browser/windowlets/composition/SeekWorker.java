/*
 * Thread that runs a SeekTask through the context's task runner. A failure is shown through
 * SeekErrorDisplay on the EDT. In every case seekEnded is posted afterwards, after any error
 * display, so the windowlet can start a seek for a seeker chosen in the meantime.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.EdtUtils;

//worker to do the initial (possibly long) seek of the alg
//in a separate thread
class SeekWorker extends CancellableThread {

    final NotablesWindowlet windowlet;
    final ProgressTask task;
    /**
     * The same seeker the task captured; seekEnded compares it with the windowlet's current
     * seeker.
     */
    final NotablesSeeker seeker;

    SeekWorker(NotablesWindowlet windowlet, ProgressTask task) {
        this.windowlet = windowlet;
        this.task = task;
        this.seeker = windowlet.seeker;
    }

    @Override
    protected void execute() {
        try {
            windowlet.regionalController.getContext().getTaskRunner().run(task);
        } catch (Exception e) {
            EdtUtils.runOnEdt(new SeekErrorDisplay(this, e));
        } finally {
            EdtUtils.runOnEdt(new Runnable() {
                public void run() {
                    windowlet.seekEnded(SeekWorker.this);
                }
            });
        }
    }
}
