/*
 * Shows the breakout of a dependency chosen in a code map diagram, and keeps it current while the
 * model is edited. When a navigation node arrives, navigated uses the node's own
 * RelationshipBuilder if it has one; otherwise createBuilder builds one from a CodemapNode and
 * records that node. Once the tree is open, the windowlet listens for layering edits, and any edit
 * on the recorded node's model replays that node through navigated. Closing or disposing the tree
 * drops the recorded node and the listener.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.NavigationNode;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.codemap.CodemapNode;
import com.miretra.seaview.browser.windowlets.composition.BreakoutWindowlet;
import com.miretra.widgets.relations.RelationshipBuilder;

import org.jdom.Element;

public class CodemapBreakoutWindowlet extends BreakoutWindowlet implements EditListener {

	/**
	 * Last CodemapNode that createBuilder accepted; editPerformed replays it, and it is null until
	 * a code map node is navigated to or after the tree closes.
	 */
	private CodemapNode selectedItem;

	public CodemapBreakoutWindowlet(RegionalController controller, Element inf) {

		super(controller, inf);

		popupManager.clearContributors();

	}

	@Override
	protected String getEmptyText() {
		return "Select a dependency in the diagram to view its breakout";
	}

	@Override
	protected boolean isSortable() {
		return false;
	}

	@Override
	protected boolean isFilterable() {
		return false;
	}

	@Override
	protected RelationshipBuilder createBuilder(NavigationNode node) {

		if (node instanceof CodemapNode) {

			final CodemapNode pn = (CodemapNode) node;

			this.selectedItem = pn;

			// The node's item is cast to RuntimeNode, so a CodemapNode whose item is another type
			// fails here with a ClassCastException.
			return new RelationshipBuilder("Item", (RuntimeNode) pn.getItem(), true);

		}

		// Any other node type yields no builder, and navigated then falls through to its
		// Relationship branch.
		return null;

	}

	@Override
	protected void treeOpened(ItemTree ir) {

		// Registered on every open; treeClosed and treeDisposed undo it, so the two must stay
		// paired to avoid duplicate notifications.
		context.getLayering().getEditor().addEditListener(this);

		super.treeOpened(ir);

	}

	@Override
	protected void treeClosed(ItemTree ir) {

		this.selectedItem = null;

		// The editor may already be gone when the tree closes, so removal is skipped rather than
		// dereferencing null.
		if (context.getLayering().getEditor() != null) context.getLayering().getEditor().removeEditListener(this);

		super.treeClosed(ir);

	}

	@Override
	protected void treeDisposed(ItemTree ir) {

		this.selectedItem = null;

		if (context.getLayering().getEditor() != null) context.getLayering().getEditor().removeEditListener(this);

		new BreakoutWindowlet.RelationshipDisplay(null);

		super.treeDisposed(ir);

	}

	public void editPerformed(LayerAction la) {

		// The models are compared by identity, so edits to other models leave the breakout
		// untouched.
		if (this.selectedItem != null && this.selectedItem.getModel() == la.getModel()) {

			this.navigated(this.selectedItem);

		}

	}

	@Override
	public void navigated(final NavigationNode node) {

		if (node != null) {

			RelationshipBuilder rb = null;

			// A target that already holds a builder wins; only otherwise is createBuilder called,
			// which also updates selectedItem.
			if (node.getTarget() instanceof RelationshipBuilder) {

				rb = (RelationshipBuilder) node.getTarget();

			} else {

				rb = createBuilder(node);

			}

			// An empty builder is handled like a missing one, so a dependency with no content
			// falls back to a Relationship target if the node carries one.
			if (rb != null && !rb.isEmpty()) {

				display(rb);

			} else {

				Relationship r = null;

				if (node.getTarget() instanceof Relationship) {

					r = (Relationship) node.getTarget();

				}

				if (r != null) {

					new BreakoutWindowlet.RelationshipDisplay(r);

				}

			}

		}

	}
}
