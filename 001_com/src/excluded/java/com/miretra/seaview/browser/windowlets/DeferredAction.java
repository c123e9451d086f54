package com.miretra.seaview.browser.windowlets;

import com.miretra.util.thread.CancellableThread;

/**
 * Runs the exclusion update on a cancellable thread. View, selection and options are read from the
 * owner when execute runs, not when the action is created.
 */
class DeferredAction extends CancellableThread {
	final ExcludedItemsRefresher owner;

	DeferredAction(ExcludedItemsRefresher excludedItemsRefresher) {
		super();
		owner = excludedItemsRefresher;
	}

	@Override
	protected void execute() {
		
		owner.view.browser.getModelHandler().updateExclusions(owner.view, owner.selection, owner.options);

	}
}
