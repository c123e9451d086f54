/*
 * Shows a failure caught by CreateDiagramThread in the owning action's error dialog. It is queued
 * with invokeLater, so the dialog opens on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.cancel.CancellableThread;

class ShowCreationErrorTask extends CancellableThread {

    final CreateDiagramThread parent ;
    private final Exception error;

    ShowCreationErrorTask(CreateDiagramThread parent, Exception error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    protected void execute() {
        parent.owner.createErrorReporter().showError(
                "An unexpected error occurred during diagram creation", error);
    }
}
