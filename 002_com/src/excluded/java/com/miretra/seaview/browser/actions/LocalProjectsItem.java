/*
 * Supplies the local-file tab of the open-project dialog. It wraps the navigation handler's
 * project chooser and shows the brand's open-project icon. Its apply always accepts, and
 * OpenProjectAction reads the chosen file after the dialog closes.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.DeferredFileChooserPanel;

class LocalProjectsItem extends DeferredFileChooserPanel {

	final OpenProjectAction owner;

	LocalProjectsItem(OpenProjectAction oa) {
		super(oa.controller.getNavigationHandler().getProjectChooser());

		this.owner = oa;
		setIcon(owner.controller.getApplication().getIcons()
				.find(Branding.getBrand().getOpenProjectIconPath()).getIcon());
	}

	@Override
	public String getTitle() {
		return "Local projects";
	}

	@Override
	public String getDescription() {
		return "Local projects point at code on the local machine. The code is re-parsed each time a local project is opened.";
	}

	@Override
	public boolean apply(Object focus) {
		return true;
	}
}
