package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.BrowserActionIds;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalControllerConfig;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerApi;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;

import javax.swing.Action;

/**
 * Create the goto actions.
 */
public class GotoActionHandler extends BaseAction implements SourceViewerApi {

	/**
	 * The browser containing this handler.
	 */
	private final ProjectBrowser host;

	/**
	 * The actions.
	 */
	private final HandlerAction[] gotoActions;

	/**
	 * The target models for the goto actions.
	 */
	private final RegionalControllerConfig[] gotoTargets;

	/**
	 * All potential model event (arguments) that the goto actions might
	 * generate.
	 */
	private final NavigationEvent[] gotoModels;

	public GotoActionHandler(ProjectBrowser host, BrowserActionIds actionIds) {
		this.host = host;

		this.gotoActions = new HandlerAction[0];

		for (int i = 0; i < this.gotoActions.length; i++) {
			this.gotoActions[i].setHandler(this);
			this.gotoActions[i].setEnabled(false);
		}

		this.gotoTargets = new RegionalControllerConfig[this.gotoActions.length];

		// One event per goto index, rebuilt on every selection change.
		this.gotoModels = new NavigationEvent[3];

		// Registers as a viewer so that selection changes reach showSource.
		host.getToolbarHandler().addViewer(this);
	}

	/*
	 ************************************* Goto Actions
	 */

	/**
	 * Called when the source selection changes.
	 */
	public void showSource(SourceSelection selection) {
		this.showSelection(selection);
	}

	public void showSelection(SourceSelection sel) {
		HighlightSelection hsel = sel.getHiSelection();
		Item node = hsel == null ? null : hsel.getSelectedNode();
		this.updateActions(node);
	}

	public void clearSource(SourceSelection sel) {
	}

	public void showSourceAt(SourceSelection sel, Item node, int line) {
	}

	/**
	 * Update the goto actions.
	 */
	private void updateActions(Item node) {
		// Index 0 carries the node alone. Indexes 1 and 2 put it in the first or second of three
		// positions, with the others null. A null node is passed as it is.
		this.gotoModels[0] = new NavigationEvent(this, node);
		this.gotoModels[1] = new NavigationEvent(this, node, null, null);
		this.gotoModels[2] = new NavigationEvent(this, null, node, null);

		for (int i = 0; i < this.gotoActions.length; i++) {
			NavigationHandler target = this.getTarget(i);
			// An action is enabled only when its target is found and accepts that index's event.
			boolean enable = target == null ? false : target
					.canPerformExternal(this.gotoModels[i]);
			this.gotoActions[i].setEnabled(enable);
		}
	}

	/**
	 * Find the target for the goto action. Cache it for later use.
	 */
	private NavigationHandler getTarget(int gotoIndex) {

		// Index 0 looks up "composition" and any other index looks up "collaboration". A
		// successful lookup is cached. A failed one is swallowed, the slot stays null, and the
		// lookup is retried on the next call.
		if (this.gotoTargets[gotoIndex] == null) {
			String managerName = gotoIndex == 0 ? "composition"
					: "collaboration";
			try {
				this.gotoTargets[gotoIndex] = (RegionalControllerConfig) this.host
						.getContext().lookup(managerName);
			} catch (Exception ex) {
			}
		}

		return this.gotoTargets[gotoIndex] == null ? null
				: this.gotoTargets[gotoIndex].getRegionalController()
						.getNavigationPolicy();
	}

	/**
	 * Perform the goto action.
	 */
	@Override
	public void perform(Action action) {
		int gotoIndex = this.indexOfAction(action);
		NavigationHandler target = this.getTarget(gotoIndex);
		if (target != null) {
			// The target controller is activated before the event is performed on it.
			this.host.getContext().activate(this.gotoTargets[gotoIndex]);
			target.performExternal(this.gotoModels[gotoIndex]);
		}

	}

	/**
	 * Answer the index of the specified action. Fails if the action is not in
	 * the pool.
	 */
	private int indexOfAction(Action action) {
		// Actions are matched by identity, not equals.
		for (int i = 0; i < this.gotoActions.length; i++) {
			if (this.gotoActions[i] == action)
				return i;
		}
		throw new IllegalStateException("Action " + action
				+ " is not a recognized Goto action");
	}

}
