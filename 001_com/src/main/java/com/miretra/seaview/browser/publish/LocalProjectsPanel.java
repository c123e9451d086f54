/*
 * Wizard page for picking a local project file. It is built on the project manager's file chooser
 * and shown with the open-project icon. It is the first page of OpenProjectAction's dialog, which
 * reads the selected file after the dialog closes.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.AsyncFileChooserPanel;

class LocalProjectsPanel extends AsyncFileChooserPanel {

	final OpenProjectAction action;
	
	LocalProjectsPanel(OpenProjectAction openAction) {
		
		super(openAction.browserController.getProjectManager().getFileChooser());
		this.action = openAction;
		
		setIcon(openAction.browserController.getApplication().getIconFactory().getIconDef(Branding.getBrand().getOpenProjectIconPath()).getImageIcon());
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
	public boolean commitTo(Object depotOrProxy) {
		// Every commit is accepted, because the page itself stores nothing; the caller reads the
		// file afterwards.
		return true;
	}

}
