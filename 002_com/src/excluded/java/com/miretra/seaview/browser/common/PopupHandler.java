/*
 * Popup menu builder for the browser whose contexts are PopupEvents, which lets contributors such
 * as GoToMenu cast the context to read its node; it keeps the controller for subclasses to use.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

public class PopupHandler extends PopupMenuBuilder {

    protected final BrowserController controller;

    public PopupHandler(BrowserController controller) {
        this.controller = controller;
    }

    public PopupContext createContext(MouseEvent me) {
        return new PopupEvent(this, me);
    }

}
