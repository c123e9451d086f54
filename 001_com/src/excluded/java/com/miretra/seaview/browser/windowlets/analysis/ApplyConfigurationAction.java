package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.config.MetricsConfigAction;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;

/**
 * Enabled only when the command is ready and the config panel has at least one item.
 */
class ApplyConfigurationAction extends MetricsConfigAction {
    final XSConfigurationWindowlet windowlet;

    ApplyConfigurationAction(XSConfigurationWindowlet windowlet, CommandAction target) {
        super(target, windowlet.configPanel);
        this.windowlet = windowlet;
    }

    @Override
    public boolean isEnabled() {
        return command.isReady() && configPanel.getModel().getItemCount()>0;
    }

    @Override
    public void actionPerformed(Action a) {
        windowlet.applyConfiguration();
    }
}
