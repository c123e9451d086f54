/*
 * Runs one recalculation of the levels for the scope that was picked when the worker was built.
 * With no scope it clears the rows and the cached tangleData on the calling thread and starts no
 * thread. Otherwise its thread runs a TanglesTask as a job and posts either TanglesResultUpdate or
 * TanglesErrorUpdate to the EDT.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.EdtUtils;

//Worker :: Manages the recalculation worker threads
class TanglesWorker extends CancellableThread {

    final LevelsWindowlet windowlet;
    final HiNode scope;

    TanglesWorker(LevelsWindowlet windowlet) {
        this.windowlet = windowlet;

        // Read once here, so a later scope change needs a new worker.
        scope = windowlet.scopeSelector.getSelectedItem();

        if (scope == null) {
            windowlet.model.clearRows();
            windowlet.tangleData = null;
        } else
            start();
    }

    @Override
    protected void execute() {
        try {
            TanglesTask task = new TanglesTask(windowlet, scope);
            CompositionLevel[] levels = (CompositionLevel[]) windowlet.browser
                    .getSettings().getContext().runJob(task);
            EdtUtils.runOnEdt(new TanglesResultUpdate(this, levels));
        } catch (Exception ex) {
            EdtUtils.runOnEdt(new TanglesErrorUpdate(this, ex));
        }
    }
}
