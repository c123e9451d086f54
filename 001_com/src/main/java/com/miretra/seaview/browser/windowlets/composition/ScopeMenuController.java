/*
 * Keeps the windowlet's scope menu in step with the matrix's scopes. The first item, "Entire
 * graph", is created once and kept; one radio item is added for each scope, and choosing a scope
 * updates the title.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.AbstractButton;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.explorer.matrix.ScopeHandler;

class ScopeMenuController extends ScopeHandler {

	private final ScopeMenuItemAction entireGraph;

	final GraphExplorerWindowlet windowlet;

	ScopeMenuController(GraphExplorerWindowlet windowlet) {
		super(windowlet.matrix, false);
		this.windowlet = windowlet;

		entireGraph = new ScopeMenuItemAction(this, null);
		// Called during construction so that "Entire graph" starts selected and no scope is set.
		resetScope();
	}

	@Override
	protected void beginScopes() {
	}

	@Override
	protected void clearScopes() {
		// Removes every item after index 0, keeping "Entire graph", and drops each one from the
		// button group as well.
		while (windowlet.scopeMenu.getMenuComponentCount() > 1) {
			AbstractButton b = (AbstractButton) windowlet.scopeMenu.getMenuComponent(1);
			windowlet.scopeMenu.remove(b);
			windowlet.scopeGroup.remove(b);
		}
	}

	@Override
	protected void endScopes() {
	}

	@Override
	protected void addScope(ViewGroup node) {
		new ScopeMenuItemAction(this, node);
	}

	@Override
	protected void resetScope() {
		windowlet.scopeGroup.setSelected(entireGraph.menuItem.getModel(), true);
		setScope(null);
	}

	@Override
	protected void setScope(ViewGroup scope) {
		super.setScope(scope);
		// For example, a scope whose string is "core" gives the title "<title>: core".
		if (scope == null)
			windowlet.updateTitle(windowlet.getTitle());
		else
			windowlet.updateTitle(windowlet.getTitle() + ": " + scope);

	}
}
