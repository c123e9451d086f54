/*
 * Submits a GraphPresentationJob for one partition to the workspace job queue, so the size check
 * and the graph build happen as a queued progress job; any exception from submitting is logged as
 * severe and otherwise dropped.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;

class StartGraphJob extends CancellableThread {
    final Partition model;
    final GraphWindowlet windowlet;

    StartGraphJob(GraphWindowlet windowlet, Partition model) {
        this.windowlet = windowlet;
        this.model = model;
    }

    @Override
    protected void execute() {
        try {
            this.windowlet.controller.getWorkspace().getJobQueue().submit(new GraphPresentationJob(this
                    .windowlet, this.model));
        } catch (Exception e) {
            HeadwayLogger.severe("GraphWindowlet job failed: ", e);
        }
    }
}
