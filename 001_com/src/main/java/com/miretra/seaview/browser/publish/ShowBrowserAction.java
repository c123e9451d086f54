/*
 * Shows one search dialog, which is created on first use and reused on every later call.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.common.search.SearchDialog;
import com.miretra.widgets.actions.CommandAction;

public class ShowBrowserAction extends ModeAction {

    private SearchDialog browserWindow = null;

    public ShowBrowserAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 1);
    }

    @Override
    protected void perform() {
        // On first use the dialog is packed, shown and then resized to 512 by 300. Later calls
        // only show it again if it is hidden.
        if (browserWindow == null) {
            browserWindow = new SearchDialog(browserController, browserController.getApplication().getFrame());

            browserWindow.pack();
            browserWindow.setVisible(true);
            browserWindow.setSize(512, 300);
        }

        if (!browserWindow.isVisible())
            browserWindow.setVisible(true);
    }

}
