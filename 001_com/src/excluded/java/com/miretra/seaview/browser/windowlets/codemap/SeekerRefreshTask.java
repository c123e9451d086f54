/*
 * Runnable that calls reset on every seeker in the notables windowlet's seeker model that is a
 * TaggedItemsNotables. It then calls reseek only when the windowlet's current seeker is of that
 * type too.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.TaggedItemsNotables;

class SeekerRefreshTask implements Runnable {

    final CodemapNotablesWindowlet windowlet;

    SeekerRefreshTask(CodemapNotablesWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    /**
     * Reset the seekers (so they reseek on next occasion)
     */
    @Override
    public void run() {
        // The seeker count is read again on each pass, so the loop bound follows the model as it
        // stands while the task runs.
        for (int i = 0; i < windowlet.seekerModel.getSeekerCount(); i++) {
            if (windowlet.seekerModel.getSeeker(i) instanceof TaggedItemsNotables) {
                ((NotablesSeeker) windowlet.seekerModel.getSeeker(i))
                        .reset();
            }

        }
        //update the seeker menu
        if (windowlet.seeker instanceof TaggedItemsNotables) {
            windowlet.reseek();
        }
    }

}
