/*
 * Sets the language pack's strict flag to the negation of its isSafe value and then calls the
 * controller's fireProjectDecorated. The two subclasses replace this with fixed values.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.widgets.actions.CommandAction;

public class ToggleContainerIconsAction extends ModeAction {

	public ToggleContainerIconsAction(BrowserController controller, CommandAction dac) {
		super(controller, dac, 1);
		
	}

	@Override
	protected void perform() {
		
		browserController.getSettings().getLanguagePack().setStrict(
				!browserController.getSettings().getLanguagePack().isSafe());
		browserController.fireProjectDecorated(new NavigationFlags(2));

	}

}
