/*
 * Popup menu builder that keeps the browser controller for subclasses and wraps each mouse event
 * in a BrowserMouseEvent, so contributors can resolve hierarchy or graph targets.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

public class TablePanel extends PopupMenuBuilder {
	
	protected final BrowserController controller;
	
	public TablePanel(BrowserController controller) {
		this.controller = controller;
	}
	
	@Override
	public PopupContext createContext(final MouseEvent e) {
		return new BrowserMouseEvent(this, e);
	}
	
	}
