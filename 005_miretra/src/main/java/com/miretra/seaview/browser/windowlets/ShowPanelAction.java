/*
 * Action whose perform creates a HelpManager and sets that manager's help broker to displayed.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.HelpManager;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.application.AppContext;

import javax.swing.Action;

public class ShowPanelAction extends BaseAction {
	
	private final AppContext host;
	
	public ShowPanelAction(AppContext host) {
		this.host = host;
	}
	
	@Override
	public void perform(Action action) {
		new HelpManager().getBroker().setDisplayed(true);
	}

}
