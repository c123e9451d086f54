/*
 * Runnable that calls reset on every seeker in the notables windowlet's seeker model that is a
 * NotablesBase. Afterwards it calls reseek, but only when the windowlet's current seeker is also a
 * NotablesBase, so the list shown is rebuilt at once instead of waiting for the next search.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.notables.NotablesBase;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;

class GroupSeekerRefreshTask implements Runnable {

    final CodemapNotablesWindowlet windowlet;

    GroupSeekerRefreshTask(CodemapNotablesWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    /**
     * Reset the seekers (so they reseek on next occasion)
     */
    @Override
    public void run() {
        for (int i = 0; i < windowlet.seekerModel.getSeekerCount(); i++) {
            if (windowlet.seekerModel.getSeeker(i) instanceof NotablesBase) {
                ((NotablesSeeker) windowlet.seekerModel.getSeeker(i)).reset();
            }

        }
        //update the seeker menu
        if (windowlet.seeker instanceof NotablesBase) {
            windowlet.reseek();
        }
    }
}
