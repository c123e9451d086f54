package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.popup.MenuItemSet;
import com.miretra.widgets.popup.PopupContext;

import java.awt.event.MouseEvent;

/**
 * A MenuItemSet for the browser that creates BrowserClickEvent contexts.
 */
public class BrowserMouseHandler extends MenuItemSet {

    /**
     *
     * @param browser the project browser
     */
    public BrowserMouseHandler(ProjectBrowser browser) {
        this.browser = browser;
    }

    /**
     * Each mouse event gets a new context tied to this item set.
     */
    @Override
    public PopupContext newContext(MouseEvent e) {
        return new BrowserClickEvent(this, e);
    }

    /** The project browser **/
    protected final ProjectBrowser browser;


}
