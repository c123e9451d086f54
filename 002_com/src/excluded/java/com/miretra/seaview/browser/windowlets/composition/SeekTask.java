/*
 * Progress task that loads the seeker that was current when the task was built into the
 * navigator's model, then posts a SeekResultUpdate to the EDT. The progress step pushed here is
 * popped by that update, not by compute. Without a model nothing is loaded and no update is
 * posted.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.util.progress.ProgressStep;
import com.miretra.util.job.ProgressTask;
import com.miretra.widgets.EdtUtils;

class SeekTask extends ProgressTask {

    final NotablesWindowlet windowlet;
    final NotablesSeeker seeker;

    SeekTask(NotablesWindowlet windowlet) {
        super("Seeking...", false, false);
        this.windowlet = windowlet;
        this.seeker = windowlet.seeker;
    }

    @Override
    protected Object compute() {
        if (windowlet.navigator.getModel() != null) {
            ProgressStep pm = new ProgressStep(this,
                    "Looking for " + seeker.getName().toLowerCase());
            push(pm);

            seeker.load(windowlet.navigator.getModel());

            //update on the edt
            EdtUtils.runOnEdt(new SeekResultUpdate(this, pm));
        }

        return null;
    }
}
