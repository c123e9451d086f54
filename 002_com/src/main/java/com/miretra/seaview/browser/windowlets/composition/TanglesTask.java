package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LevelAssigner;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

//Level :: Executes the logic to build the list of slices
class TanglesTask extends Job {

    final LevelsWindowlet windowlet;
    final HiNode scope;

    TanglesTask(LevelsWindowlet windowlet, HiNode scope) {
        super("Calculating tangles and clusters", false, false);
        this.windowlet = windowlet;
        this.scope = scope;
    }

    @Override
    protected Object execute() {
        Task pm = new Task(this, getName());
        onTaskStart(pm);

        // Built only when absent and reused on later runs until it is cleared because no scope is
        // selected or the structure changed.
        if (windowlet.tangleData == null)
            windowlet.tangleData = new LevelAssigner(scope.getView(),
                    windowlet.browser.getSettings().getLanguagePack().getEdgeSource());

        // Returned as CompositionLevel[], which TanglesWorker casts back.
        CompositionLevel[] results = CompositionLevel.buildAll(windowlet.tangleData, scope);
        onTaskEnd(pm);
        return results;
    }
}
