/*
 * Ends a model comparison. The action is enabled only while the controller holds a comparison
 * model, and perform hands a null entry to compareModels.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;

public class CloseSnapshotAction extends ModeAction {

    public CloseSnapshotAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 1);
    }

    @Override
    protected boolean isEnabledForMode() {

        return super.isEnabledForMode() && browserController.getComparisonModel() != null;
    }

    @Override
    protected void perform() {

        // The cast to DepotEntry chooses the compareModels overload for the null argument.
        browserController.compareModels((DepotEntry) null);

    }

}
