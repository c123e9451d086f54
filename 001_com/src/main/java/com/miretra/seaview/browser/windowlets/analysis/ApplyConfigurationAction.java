/*
 * Binds the apply command of the XS configuration windowlet to its config panel; running the
 * command calls the windowlet's applyConfiguration.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.config.ConfigAction;
import com.miretra.widgets.action.HandledAction;

import javax.swing.Action;

/**
 * Enabled only when the shown configuration has at least one enabled entry.
 */
class ApplyConfigurationAction extends ConfigAction {
    final XSConfigurationWindowlet windowlet;

    ApplyConfigurationAction(XSConfigurationWindowlet windowlet, HandledAction target) {
        super(target, windowlet.configPanel);
        this.windowlet = windowlet;
    }

    @Override
    protected boolean canApply() {
        // An empty configuration, or one whose entries are all disabled, counts zero and is
        // refused.
        return panel.getConfiguration().countEnabled()>0;
    }

    @Override
    public void execute(Action a) {
        windowlet.applyConfiguration();
    }
}
