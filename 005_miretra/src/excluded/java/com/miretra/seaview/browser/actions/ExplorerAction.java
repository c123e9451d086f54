/*
 * Opens a single explorer window owned by the application frame, creating it on first use and
 * reusing it on later calls.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.browser.common.explorer.ExplorerWindow;
import com.miretra.widgets.actions.ActionItem;

/**
 * Menu/tool item to invoke the explorer window
 */
public class ExplorerAction extends Refreshable {
    
    private ExplorerWindow explorer = null;

    public ExplorerAction(ProjectBrowser browser, ActionItem action) {
        super(browser, action, 1);
    }

    @Override
    protected void perform() {

        // On the first call the window is created, packed and shown. setSize(512, 300) then
        // overrides the packed size.
        if (explorer == null) {
            explorer = new ExplorerWindow(browser, browser.getApp().getFrame());
            explorer.pack();
            explorer.setVisible(true);
            explorer.setSize(512, 300);
        }
        
        // Later calls only re-show the same window if it was hidden; it is never recreated.
        if (!explorer.isVisible()) {
            explorer.setVisible(true);
        }
        
    }

}
