/*
 * Action that opens help for the configuration windowlet by reporting the windowlet's name as the
 * topic to the browser settings' help reporter.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;

class ConfigurationAction extends ActionAdapter {
    final XSConfigurationWindowlet windowlet;

    ConfigurationAction(XSConfigurationWindowlet windowlet) {
        super();
        this.windowlet = windowlet;
    }

    @Override
    public void performAction(Action a) {
        windowlet.browser.getSettings().getHelpReporter().report(windowlet.getName());
    }
}
