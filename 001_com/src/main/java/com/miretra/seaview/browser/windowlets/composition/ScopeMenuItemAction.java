/*
 * One radio menu item for each scope, labelled "Entire graph" when the scope is null, which adds
 * itself to the windowlet's scope menu and button group when constructed and sets its scope on the
 * controller when chosen.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

import com.miretra.foundation.partition.ViewGroup;

class ScopeMenuItemAction extends AbstractAction {
	final ViewGroup scope;

	final JRadioButtonMenuItem menuItem;

	final ScopeMenuController owner;

	ScopeMenuItemAction(ScopeMenuController owner, ViewGroup scope) {
		super(scope == null ? "Entire graph" : scope.toString());
		this.owner = owner;
		this.scope = scope;
		this.menuItem = new JRadioButtonMenuItem(this);
		owner.windowlet.scopeMenu.add(this.menuItem);
		owner.windowlet.scopeGroup.add(this.menuItem);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setScope(scope);
	}

}
