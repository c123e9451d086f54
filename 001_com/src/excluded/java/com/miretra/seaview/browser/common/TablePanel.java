package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupEvent;
import com.miretra.widgets.popup.PopupHandler;

import java.awt.event.MouseEvent;

public class TablePanel extends PopupHandler {
	
	protected final BrowserController controller;
	
	public TablePanel(BrowserController controller) {
		this.controller = controller;
	}
	
	@Override
	public PopupEvent createEvent(final MouseEvent e) {
		// Popup contributors get a BrowserMouseEvent, so they can resolve hierarchy and graph
		// targets.
		return new BrowserMouseEvent(this, e);
	}
	
	}
