/*
 * Mouse handler for a project browser: it keeps the browser it was built for and turns each mouse
 * event into a BrowserMouseHit bound to this handler.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.mouse.MouseHandler;
import com.miretra.widgets.mouse.MouseHit;

import java.awt.event.MouseEvent;

public class BrowserMouseHandler extends MouseHandler {

	protected final ProjectBrowser browser;

	public BrowserMouseHandler(ProjectBrowser host) {
		this.browser = host;
	}

	@Override
	public MouseHit createHit(MouseEvent e) {
		return new BrowserMouseHit(this, e);
	}

}
