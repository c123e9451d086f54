package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.ViewOptions;

/**
 * Simply inverts the expansion state of all nodes of the model graph.
 */
public class InvertNodesTagger extends Tagger {

	@Override
	protected final void applyTag(TagSet collection) {
		NodeCursor iter = collection.project.getModel().graph.nodeIterator();

		while (iter.hasNext()) {
			ViewOptions opt = (ViewOptions) iter.next().content;
			// Ignores both the tag mode and the tag set; the expansion of every node is flipped.
			opt.setExpanded(!opt.isExpanded());
		}

		// Marked as changed even when no nodes exist, so apply always recomputes the view states.
		super.nodesChanged = true;
	}

}
