/*
 * Handles a toggle action by showing a modal message on the browser's main frame, in either toggle
 * direction, saying the action is not yet implemented; the selected state is not used.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ToggleActionHandler;

import javax.swing.JOptionPane;

public class UnimplementedToggleAction extends ToggleActionHandler {

    protected final ProjectBrowser browser;

    public UnimplementedToggleAction(ProjectBrowser browser) {

        this.browser = browser;

    }

    @Override
    public void onToggled(javax.swing.Action act, boolean selected) {

        JOptionPane.showMessageDialog(browser.getFrame().getMainFrame(),
                "The toggle action '" + act + "' is not yet implemented!");

    }

}
