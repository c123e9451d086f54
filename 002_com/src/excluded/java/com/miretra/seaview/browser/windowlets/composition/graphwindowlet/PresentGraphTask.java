/*
 * Runs on the Swing event thread after the job has handed a graph to the windowlet's selection. It
 * switches the view to the last diagram and selects the partition's source node.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.logging.HeadwayLogger;

class PresentGraphTask implements Runnable {

    final GraphPresentationJob job;
    private final HiNode presentation;

    PresentGraphTask(GraphPresentationJob job, HiNode presentation) {
        this.job = job;
        this.presentation = presentation;
    }

    @Override
    public void run() {
        try {
            GraphWindowlet.showContent(this.job.windowlet,
                    this.job.windowlet.lastDiagram);
            if (this.job.windowlet.isEnabledByDefault()) {
                this.job.windowlet.selection.getSelectionModel().select(
                        null, this.presentation.getKey());
            }
        } catch (Exception e) {
            // Every failure is logged, but only one caused by an empty base also replaces the view
            // with the default-title message.
            if (e.getCause() instanceof EmptyBaseException) {
                this.job.showMessage(this.job.windowlet.getDefaultTitle());
            }
            HeadwayLogger.info("[WARNING] " + e.getMessage());
        }
    }
}
