/*
 * Applies the owner's module filter to the breakout trees when selected and removes it when
 * cleared, then, if a relationship is shown, passes it to a HierarchyStatusThread so the view and
 * title are set again on the event thread.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.Action;

import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.widgets.actions.ToggleAction;

class FlattenToggleAction extends ToggleAction {

	final DependencyBreakoutWindowlet owner;

	FlattenToggleAction(DependencyBreakoutWindowlet owner) {
		this.owner = owner;

	}

	@Override
	public void onToggle(Action action, boolean selected) {
		NodeFilter f = selected ? owner.moduleScope : null;
		owner.trees.setFilter(f, false);

		// rebuild only when a relationship is shown

		if (owner.trees.getHiView() != null) {

			new HierarchyStatusThread(owner, owner.trees.getHiView());
		}

	}
}
