package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewTargetSet;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.popup.PopupContext;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ShowSourceMenuContributor implements PopupContributor {
	
	private BrowserController controller;
	private HelpTopicProvider region;
	
	public ShowSourceMenuContributor(RegionalController parent, HelpTopicProvider region) {
		this.region = region;
		this.controller = parent.getBrowserController();
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext e) {
		// Only offered while the control panel has a source viewer action
		if (controller.getControlPanel()==null || controller.getControlPanel().getAction("src_viewer")==null) return;
		
		// Targets come from the region this contributor was created for.
		ViewTargetSet targets = new ViewTargetSet(controller.getCurrentModel());
		targets.addTarget(region);
		
		if (targets.hasNode() && targets.firstNode().canHaveChildren()) {
			// The action's state follows the source display's toggle, which the menu owner shows on the item.
			CommandAction showSource = controller.getApplication().getActionFactory().createToggleAction("Show source", null);
			// Without a menu owner no item is added, so the popup gets no entry.
			if (controller.getControlPanel()!=null && controller.getControlPanel().getMenuOwner()!=null) {
				showSource.setClientData(controller.getControlPanel().getMenuOwner());
				JMenuItem item = new JMenuItem(showSource);
				controller.getControlPanel().getMenuOwner().addMenuItem(item);
				menu.add(item);
				item.setSelected(true);

			}
					
		} // if the first target is a container

	}

}
