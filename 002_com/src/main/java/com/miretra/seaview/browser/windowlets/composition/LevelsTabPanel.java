package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.common.NullGraphProvider;

class LevelsTabPanel extends TanglesAndClustersSheet {

    final LevelsWindowlet windowlet;

    LevelsTabPanel(LevelsWindowlet windowlet) {
        this.windowlet = windowlet;

        // Wires only the first two trees; trees must hold at least two entries.
        for (int i = 0; i < 2; i++) {
            windowlet.providers.installOnTable(tables[i]);

        }
    }

    @Override
    protected void logSelectionChanged() {
        // A selected item must be a GraphletWrapper, and a level must be selected, because the
        // level's metrics are read without a null check.
        Object m2 = getSelectedItem();
        if (m2 != null)
            ((GraphletWrapper) m2).setInfo(windowlet.getSelectedLevel().metrics);
        else
            m2 = NullGraphProvider.getInstance();

        // With nothing selected, the null graph provider is navigated to instead of a graphlet.
        windowlet.regionalController.broadcast(new GraphRequest(this, null, null, m2));
    }

}
