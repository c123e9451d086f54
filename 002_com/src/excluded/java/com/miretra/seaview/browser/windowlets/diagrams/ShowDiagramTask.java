/*
 * Adds a diagram built by CreateDiagramThread to the runtime by executing an OpCreateModel. It is
 * queued with invokeLater, so the runtime changes on the Swing event thread. The tracker's
 * layering listener reacts to that operation by selecting the last diagram row.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.actions.OpCreateModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.util.cancel.CancellableThread;

class ShowDiagramTask extends CancellableThread {

    final CreateDiagramThread parent ;
    private final MutableRuntime runtime;
    private final Diagram layering;

    ShowDiagramTask(CreateDiagramThread parent, MutableRuntime runtime, Diagram layering) {
        this.parent = parent;
        this.runtime = runtime;
        this.layering = layering;
    }

    @Override
    protected void execute() {
        // apply the create operation to the runtime
        OpCreateModel opCreate = new OpCreateModel(runtime, layering);
        runtime.execute(opCreate);
    }
}
