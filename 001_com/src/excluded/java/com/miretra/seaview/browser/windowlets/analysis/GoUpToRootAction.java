/*
 * Toolbar button that sends the distribution view back to the top of its tree by asking the
 * regional controller to select the view tree's top node, with no secondary or supplemental part.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class GoUpToRootAction extends ButtonAction {
    final XSDistributionWindowlet windowlet;

    GoUpToRootAction(XSDistributionWindowlet distributionWindowlet) {
        super(distributionWindowlet.browserController.getApplication().getActionFactory().createAction("Go up to root",
                "home.gif"));
        this.windowlet = distributionWindowlet;
        // Starts disabled.
        setActionEnabled(false);
    }

    @Override
    public void performAction(Action p0) {
        // With no view tree loaded, the click does nothing.
        if (windowlet.getViewTree() != null) {
            windowlet.regionalController.setSelection(new GraphRequest(windowlet.regionalController, windowlet
                    .getViewTree().getTopNode(), null, null));
        }
    }
}
