package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.relations.RelationshipBuilder;

import java.util.Iterator;
import java.util.List;

/**
 * Uses the <code>RelationshipBuilder</code> class to access the
 * <code>GraphEdges</code> associated with a selected dependency. To tag/untag
 * dependencies between two items the relationship which stands for the link
 * between the items is collected, and each of its edges is tagged.
 */
public class ElementalEdgesTagger extends UnsupportedTagger {

	/**
	 * Tags or untags the edges of the relationship an edge stands for.
	 */
	public final void onGraphChanged(GraphEdge edge) {
		// Dependency2 and InferredEdge edges get their own builders. Any other edge needs Item
		// content at both ends, or it is only logged and skipped.
		RelationshipBuilder br = null;

		if (edge instanceof Dependency2) {
			br = new RelationshipBuilder((Dependency2) edge);
		} else if (edge instanceof InferredEdge) {
			br = new RelationshipBuilder((InferredEdge) edge);
		} else if (edge.from.content instanceof Item && edge.to.content instanceof Item) {
			br = new RelationshipBuilder(
					(Item) edge.from.content, (Item) edge.to.content);
		}

		if (br != null)
			onMetricChanged(br.build());
		else
			HeadwayLogger.info(
					"[Warning] ElementalEdgesTagger can't processEdge because the edge is not an inferred or elemental edge");
	}

	public final void onMetricChanged(Relationship br) {
		// unchecked cast: the relations are edges
		List<Edge> list = (List<Edge>) br.getRelations();
		Iterator<Edge> iter = list.iterator();
		while (iter.hasNext()) {
			onSourceChanged(iter.next());
		}
	}

	public final void onSourceChanged(Edge edge) {
		tagRelation(edge.getEdge());
	}

	/**
	 * Plain items are ignored, because this tagger handles dependencies only.
	 */
	public final void onElementSelected(Item selectedNode) {

	}

	/**
	 * Tags a <code>GraphEdge</code> of a relationship. This implementation
	 * tags the edge itself.
	 */
	protected void tagRelation(GraphEdge edge) {
		super.tagEdge(edge);

	}

}
