/*
 * Walks the first view's item tree from its root and tags each whole subtree whose root is
 * stateful and reports 1 for computeStateFlag(2). When there are no views it does nothing.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;

public class PartiallyTaggedTagger extends Tagger {
	@Override
	protected void applyTag(TagSet collection) {
		ItemTree[] views = collection.project.getViews();
		if (views.length > 0) {
			Item rootNode = views[0].root;
			tagPartially(rootNode);
		}
	}

	private void tagPartially(Item parentNode) {
		// Untag mode is rejected with an exception on every call, so this tagger only tags.
		if (!super.getTagMode())
			throw new IllegalStateException("PartiallyTaggedTagger currently not implemented for tagMode=false");
		// A matching item is tagged with all of its descendants, and its children are not tested
		// again.
		if (parentNode.isStateful() && parentNode.computeStateFlag(2) == 1) {
			tagSubtree(parentNode);
		} else {
			ItemIterator it = parentNode.getChildIterator();
			while (it.hasNext()) {
				Item n = it.next();
				tagPartially(n);
			}
		}
	}

	private void tagSubtree(Item parent) {
		super.tagElement(parent);
		ItemIterator it = parent.getChildIterator();
		while (it.hasNext()) {
			Item child = it.next();
			tagSubtree(child);
		}
	}
}
