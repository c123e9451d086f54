package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.widgets.action.SelectionTarget;

/**
 * Forwards a selected model provider to the regional controller and rebuilds the tool bar.
 */
class ForwardingListener implements SelectionTarget {

	final TreeWindowlet owner;
	
	ForwardingListener(TreeWindowlet owner) {
		this.owner = owner;
	}

	@Override
	public void onSelection(Object selection) {

		// UPDATE THE MODEL CONTROLLER
		if (selection instanceof ModelProvider) {
			// Selections that are not model providers are ignored; the tool bar is rebuilt only
			// after the provider changes.
			owner.regionalController.setModelProvider((ModelProvider) selection);
			owner.createToolBar();			
		}
	}

}
