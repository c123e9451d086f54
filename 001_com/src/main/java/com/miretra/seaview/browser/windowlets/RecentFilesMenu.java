/*
 * Hooks the project manager's recent-projects list into the File menu, showing at most the given
 * number of entries. Choosing one opens that project only after the controller agrees to switch
 * away from the current model.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ProjectProxy;
import com.miretra.widgets.RecentsMenu;

import javax.swing.JMenu;

class RecentFilesMenu extends RecentsMenu {

	final private MainWindow owner;

	RecentFilesMenu(MainWindow owner, JMenu menu, int maxVisibleItems) {
		super(owner.controller.getProjectManager().getProjectRecents(), menu, maxVisibleItems);

		this.owner = owner;
	}
	
	@Override
	public void populate(Object data ) {
		// only open the selected model if the current one may be replaced
		if (owner.controller.switchModel((ModelHolder)null))
			owner.controller.openLink((ProjectProxy)data);		
	}

}
