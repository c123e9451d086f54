package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.Model;
import com.miretra.seaview.ModelLocation;
import com.miretra.widgets.RecentListMenu;

import javax.swing.JMenu;

class RecentFilesMenu extends RecentListMenu {

	final private MainWindow owner;

	RecentFilesMenu(MainWindow owner, JMenu menu, int maxVisibleItems) {
		super(owner.controller.getRecentFiles().getEntries(), menu, maxVisibleItems);

		this.owner = owner;
	}
	
	@Override
	public void itemSelected(Object data ) {
		// only open the selected model if the current one may be replaced
		if (owner.controller.prepareForNewModel((Model)null))
			owner.controller.openModel((ModelLocation)data);		
	}

}
