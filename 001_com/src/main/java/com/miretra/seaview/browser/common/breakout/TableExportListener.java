package com.miretra.seaview.browser.common.breakout;

import com.miretra.seaview.browser.common.edgetrees.EdgeTreesPanel;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

/**
 * Offers the export popup over the whole view of a breakout's relationship table, also where no
 * row lies: the popup's target is the relationship that the breakout trees show.
 */
public class TableExportListener extends PopupHandler {

	private final EdgeTreesPanel trees;

	public TableExportListener(EdgeTreesPanel trees, PopupMenuBuilder providers) {
		super(providers);
		this.trees = trees;
	}

	/**
	 * The target is the trees' current relationship; without one the menu has no target.
	 */
	@Override
	protected void prepare(PopupContext context) {
		// The trees are the handle whether or not a row lies under the pointer.
		context.setHandle(trees);
		// May be null; the menu then has no target.
		context.setValue(trees.getCurrentView());
	}

	/**
	 * The whole relationship is the target, so no row is selected.
	 */
	@Override
	protected void select(PopupContext context) {
	}

}
