package com.miretra.widgets.matrix.views;

import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.widgets.explorer.matrix.LinkedTable;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.matrix.AbstractDependencyTable;
import com.miretra.widgets.matrix.DependencyTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * A tab folder of tables over the controller's current graph. Each new graph is walked for its
 * top-level groups, the scopes that the tables can be narrowed to; subclasses offer them through
 * the scope hooks.
 */
public class TabbedExplorer extends FeedbackView {

	protected final List<AbstractDependencyTable> views = new ArrayList<AbstractDependencyTable>();

	protected final JTabbedPane tabs = new JTabbedPane();

	/**
	 * @param showFull when set, the explorer gets an "Items" and a "Dependencies" tab of its own
	 */
	public TabbedExplorer(FeedbackController controller, boolean showFull) {
		super(controller);
		tabs.setFocusable(false);
		if (showFull) {
			addView(new DependencyTable(controller, true), "Items");
			addView(new LinkedTable(controller, true), "Dependencies");
		}
	}

	@Override
	public Component getComponent() {
		return tabs;
	}

	public final JTabbedPane getTabs() {
		return tabs;
	}

	/**
	 * @return the table of the selected tab
	 */
	public final AbstractDependencyTable getCurrentView() {
		// With no tabs the selected index is -1, and get throws IndexOutOfBoundsException.
		return views.get(tabs.getSelectedIndex());
	}

	/**
	 * Tab i shows views.get(i), so views are added here only.
	 */
	public final void addView(AbstractDependencyTable view, String title) {
		views.add(view);
		tabs.add(view.getComponent(), title);
	}

	@Override
	protected void attach(HGView newNode) {
		// Each new graph rebuilds its scopes from scratch. The hooks run in this order, then every
		// table goes back to the whole graph.
		beginScopes();
		walkScopes(getState().computeView(true).getRootGroup());
		endScopes();
		resetScope();
	}

	@Override
	protected void detach(HGView oldNode) {
		// Only the scopes are forgotten; each table keeps the scope it was last given.
		clearScopes();
	}

	/**
	 * Groups at level 1 are scopes; other groups are walked for them.
	 */
	private void walkScopes(ViewGroup context) {
		NodeIterator it = context.iterateChildren();
		while (it.hasNext()) {
			// Children that have no group are skipped.
			ViewGroup child = ((ViewNode) it.next()).getGroup();
			if (child != null) {
				// A level 1 group is not walked further, so groups nested under a scope never
				// become scopes themselves.
				if (child.getLevel() == 1)
					addScope(child);
				else
					walkScopes(child);
			}
		}
	}

	/**
	 * Feedback events are ignored here.
	 */
	@Override
	public void onFeedbackEvent(FeedbackEvent event) {
	}

	/**
	 * Narrows every table to the given scope; null shows the whole graph.
	 */
	protected void setScope(ViewGroup scope) {
		for (AbstractDependencyTable view : views)
			view.setScope(scope);
	}

	/**
	 * Goes back to the whole graph.
	 */
	protected void resetScope() {
		setScope(null);
	}

	/** Called before the scopes of a new graph are added. */
	protected void beginScopes() {
	}

	/** Called for each scope of a new graph. */
	protected void addScope(ViewGroup scope) {
	}

	/** Called after the scopes of a new graph are added. */
	protected void endScopes() {
	}

	/** Called when the graph is dropped, to forget its scopes. */
	protected void clearScopes() {
	}

}
