/*
 * Handles running out of memory during a model load by showing the memory message on the event
 * thread, blocking the loading thread until that step has finished.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.OutOfMemoryHandler;
import com.miretra.util.job.Job;

import javax.swing.SwingUtilities;

class SwingLoadListener extends OutOfMemoryHandler {

    final BrowserController controller;

    SwingLoadListener(BrowserController controller) {
        super(controller.workspace.getBrowserView());
        this.controller = controller;
    }

    @Override
    public void onOutOfMemory(Job job) {
        // show memory message in event thread
        try {
            SwingUtilities.invokeAndWait(new InsufficientMemoryRunnable(this, job));
        } catch (Exception ex) {
            // If the handoff to the event thread fails, a generic error is reported instead of the
            // memory message.
            controller.getApplication().getMessages().reportError("Unexpected error", ex);
        }
    }

}
