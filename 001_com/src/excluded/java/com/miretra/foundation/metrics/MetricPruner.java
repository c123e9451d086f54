package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class that will go through a view tree and remove the metric attachments
 * whose metric is accepted by accepts().
 */
public class MetricPruner {

	/**
	 * Decisions are cached per pruner instance and keyed by metric identity. accepts() therefore
	 * runs once per metric, however many nodes carry it.
	 */
	private final Map acceptCache = new HashMap();

	public void prune(ViewTree hiView) {
		pruneNode(hiView.root);
	}

	/**
	 * By default every metric is accepted, so prune removes all attachments in the tree.
	 */
	protected boolean accepts(ViewItem view) {
		return true;
	}

	private void pruneNode(HiViewNode vNode) {
		NumericItem attachment;
		ViewItem view;
		Boolean savedResult;
		// Removals are gathered first and applied after the loop, so the attachment iterator is
		// never changed while in use.
		List toRemove = new ArrayList();

		// run through the metric attachments and put the ones that need to be
		// removed in toRemove
		Iterator attachments = vNode.attachmentIterator();
		while (attachments.hasNext()) {

			// get the attachment's metric
			attachment = (NumericItem) attachments.next();
			view = attachment.getItem();

			// if the metric is in the cache, look it up
			savedResult = (Boolean) acceptCache.get(view);
			if (savedResult == null) {
				// if it is not in the cache, then check if it should be
				// removed
				savedResult = new Boolean(accepts(view));

				// saved it
				acceptCache.put(view, savedResult);
			}

			if (savedResult.booleanValue()) {
				toRemove.add(view);
			}
		}
		// A node's own attachments are removed before its children are pruned. Dirty children are
		// not visited.
		removeMetrics(vNode, toRemove.iterator());

		NodeIterator children = vNode.iterateChildren();
		while (children.hasNext()) {
			pruneNode(children.next());
		}
	}

	private void removeMetrics(HiViewNode vNode, Iterator allMatchingXSConfigurations) {

		// remove all metrics in allMatchingXSConfigurations
		while (allMatchingXSConfigurations.hasNext()) {
			vNode.removeAttachment((ViewItem) allMatchingXSConfigurations.next());
		}
	}
}
