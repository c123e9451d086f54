/*
 * Variant of the container-icon toggle whose perform always turns strict mode on and then calls
 * fireProjectDecorated. Its command carries the language pack's module icon and a description.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.widgets.actions.CommandAction;

public class ShowLogicalModulesAction extends ToggleContainerIconsAction {
	
	public ShowLogicalModulesAction(BrowserController controller, CommandAction dac) {
		
		super(controller, dac);
		
		dac.setName("");
		dac.setIcon(
				controller.getApplication().getIconFactory().getIconDef(controller.getSettings().getLanguagePack().getModuleIconPath()).getImageIcon());
		
		dac.setLongDescription("Show all containers as logical modules (only affects icons)");
		
	}

	@Override
	protected void perform() {
		
		// A fixed value, unlike the parent class, which derives the flag from isSafe.
		browserController.getSettings().getLanguagePack().setStrict(true);
		browserController.fireProjectDecorated(new NavigationFlags(2));

	}

}
