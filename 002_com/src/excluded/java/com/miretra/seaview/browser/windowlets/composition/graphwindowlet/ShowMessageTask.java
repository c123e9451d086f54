/*
 * Puts a given text into the message windowlet's label, switches the graph windowlet to that
 * message view and clears the selection's graph; GraphPresentationJob queues it on the Swing event
 * thread.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.util.cancel.CancellableThread;

class ShowMessageTask extends CancellableThread {

    final GraphPresentationJob job;
    private final String message;

    ShowMessageTask(GraphPresentationJob job, String message) {
        this.job = job;
        this.message = message;
    }

    @Override
    protected void execute() {
        this.job.windowlet.messageWindowlet.label.setText(this.message);
        GraphWindowlet.showContent(this.job.windowlet, this.job.windowlet.messageWindowlet);
        this.job.windowlet.selection.setGraph((Graph) null);
    }
}
