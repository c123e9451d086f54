/*
 * Handles one "Go to" menu choice. It resolves the request's from and to nodes into the target
 * perspective's view, rebuilds the request around the resolved nodes, fires it at that
 * perspective's controller and then shows the perspective. A node from another view is replaced by
 * the leaf found at the same path in the perspective's view; when neither end resolves, nothing is
 * fired or shown.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ConfigurableActionItem;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.GraphRequestEvent;
import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;

class GoToAction extends ActionHandler {

	final GoToMenu owner;
	final ConfigurableActionItem perspective;

	/**
	 * Not final because execute replaces it with the rebuilt request, so a later execute starts
	 * from the nodes that were already resolved.
	 */
	private GraphRequest location;

	GoToAction(GoToMenu owner, ConfigurableActionItem perspective,
			GraphRequest location) {
		this.owner = owner;
		this.perspective = perspective;
		this.location = location;
	}

	public void execute(Action act) {
		HiNode from = resolve(location.getFromNode());
		HiNode to = resolve(location.getToNode());
		if (from != null || to != null) {

			// rebuild the request around the resolved nodes
			this.location = new GraphRequest(this.location.getSource(),
					from, to, location.getScope(), location.getOptions());

			perspective.getController().fireRequest(new GraphRequestEvent(this.location));

			this.owner.controller.getModel().showPerspective(this.perspective);
		}
	}

	/**
	 * Returns the node unchanged when it is null, unavailable, already in the perspective's view,
	 * or when the perspective has no view. Otherwise a leaf is looked up by its path in that view
	 * and a non-leaf becomes null. The name is taken before the replacement so that a failed
	 * lookup can still be logged under the original node.
	 */
	private HiNode resolve(HiNode subject) {
		if (subject != null) {
			if (subject.isAvailable()
					&& perspective.getController().getView() != null
					&& subject.getView() != perspective.getController().getView()) {

				String name = subject.getQualifiedName(false);

				// only leaf nodes can be looked up in the target view
				if (subject.isLeaf())
					subject = perspective.getController().getView().findNode(subject.getPath(), false);
				else
					subject = null;

				if (subject == null) {
					String msg = "Attempt to go to a node in LSM with a non-LSM node failed for "
							+ name;
					HeadwayLogger.info(msg);
				}
			}
		}

		return subject;
	}
}
