package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.common.NullGraphProvider;

class LevelsTabPanel extends TanglesAndClustersSheet {

    final LevelsWindowlet windowlet;

    LevelsTabPanel(LevelsWindowlet windowlet) {
        this.windowlet = windowlet;

        // Wires only the first two trees; trees must hold at least two entries.
        // The tables' selection is broadcast (logSelectionChanged) and does not make the windowlet
        // the window's current view: the results of its background job select their first row.
        for (int i = 0; i < 2; i++) {
            windowlet.providers.installOnTable(tables[i]);

        }
    }

    @Override
    protected void logSelectionChanged() {
        // Only a sheet on screen navigates: the results of the windowlet's background job select
        // their first row, and a hidden tab's would reset the region (the collaborations) under
        // the user.
        if (!isShowing())
            return;
        // A selected item must be a GraphletWrapper, and a level must be selected, because the
        // level's partitioner is read without a null check.
        Object provider = getSelectedItem();
        if (provider != null)
            ((GraphletWrapper) provider).setInfo(windowlet.getSelectedLevel().partitioner);
        else
            provider = NullGraphProvider.getInstance();

        // With nothing selected, the null graph provider is navigated to instead of a graphlet.
        windowlet.regionalController.broadcast(new GraphRequest(this, null, null, provider));
    }

}
