/*
 * Builds a dependency slice under a goal item. sliceFor walks the item tree, adds each item that
 * isLinkable accepts as a graph node, and lifts each underlying edge of a stateful item to the
 * nearest linkable ancestors of both its ends. Counts of merged edges add up, and their flags are
 * combined through RelationUtil. The active setting selects a LinkedGraph, whose edges also keep
 * the underlying edges they absorb. Subclasses supply isLinkable and may turn off recursion into
 * attached children.
 */
package com.miretra.foundation.views;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.Iterator;

public abstract class ItemFilter implements ViewFilter
{
	private boolean useRollupGraph;

	public void setActive(boolean how)
	{
		this.useRollupGraph = how;
	}

	public boolean isActive()
	{
		return useRollupGraph;
	}

	protected abstract boolean isLinkable(Item v, Item t);

	public final Graph sliceFor(Item t)
	{
		Graph out = createGraph();
		collectLinks(t, t, out);
		return out;
	}

	protected Graph createGraph()
	{
		// LinkedGraph creates ChildLinkedNode edges, which the addChild cast in collectLinks
		// relies on when the filter is active.
		return useRollupGraph ? (Graph) new LinkedGraph() : new Graph();
	}

	private void collectLinks(
		Item t,
		Item goal,
		Graph model)
	{
		if (isLinkable(t, goal)) model.getOrAddNode(t);

		if (t.isStateful())
		{

			// find the node and rollup
			Rollup start = new Rollup((ModelNode) t, goal);

			if (start.hiNodeRollup != null)
			{
				// walk all edges
				EdgeIterator it =
					start.node.iterateEdges(0);
				while (it.hasNext())
				{

					com.miretra.foundation.graph.Edge modelEdge = it.next();

					// Edges that carry a view attribute are left out of the slice.
					if (t.getView().getAttribute(modelEdge) != null)
					{
						continue;
					}

					int filteredQuantity = modelEdge.getCount();
					// An edge with count 0 still adds 1, so it weighs the same as an edge counted
					// once.
					if (filteredQuantity == 0) filteredQuantity = 1;

					Rollup end = new Rollup(modelEdge.to, goal);
					// Ends outside the goal subtree, and ends that roll up to the same item,
					// produce no edge, so the slice has no self-loops.
					if (end.hiNodeRollup != null
						&& start.hiNodeRollup != end.hiNodeRollup)
					{
						com.miretra.foundation.graph.Edge modelGraphEdge =
							model.getOrAddNode(start.hiNodeRollup)
								.getOrCreateEdge(
								model.getOrAddNode(end.hiNodeRollup));
						modelGraphEdge.setCount(
							modelGraphEdge.getCount()
								+ filteredQuantity);

						// Full flags are copied only when neither end was lifted to an ancestor;
						// otherwise only the paired state bits are merged.
						boolean deep =
							start.isSameRollup() && end.isSameRollup();

						RelationUtil.copyFlags(
							modelEdge,
							modelGraphEdge,
							deep);

						// The first underlying edge to reach an edge still at ordinal -1 sets its
						// ordinal, and later ones leave it unchanged.
						if (modelGraphEdge.getOrdinal() == -1)
						{
							modelGraphEdge.setOrdinal(modelEdge.getOrdinal());
						}

						if (useRollupGraph)
						{
							((ChildLinkedNode) modelGraphEdge).addChild(
								modelEdge,
								deep);
						}
					}
				}
			}
		}

		for (ItemIterator it = t.getChildIterator();
			it.hasNext();
			collectLinks(it.next(), goal, model));

		if (recursesChildren() && t.getAttachedChildren() != null)
		{
			for (Iterator it = t.getAttachedChildren().iterator();
				it.hasNext();
				)
			{
				collectLinks((Item) it.next(), goal, model);
			}
		}
	}

	protected boolean recursesChildren()
	{
		return true;
	}

	//////////////////////////////////////////////////////////
	// helper

	private class Rollup
	{
		final ModelNode hiNode;
		final Node node;
		final Item hiNodeRollup;

		Rollup(ModelNode track, Item goal)
		{
			hiNode = track;
			node = hiNode.element;
			hiNodeRollup = findRollup((Item) track, goal);
		}

		Rollup(Node interactor, Item goal)
		{
			node = interactor;
			hiNode = (ModelNode) goal.getView().findNodeFor(interactor);
			hiNodeRollup =
				hiNode == null ? null : findRollup((Item) hiNode, goal);
		}

		boolean isSameRollup()
		{
			return hiNode == hiNodeRollup;
		}

		private Item findRollup(Item v, Item t)
		{
			// Climbs parents until isLinkable accepts. The result is null when v lies outside t or
			// the root is reached first, so with only a package linkable, a class inside it rolls
			// up to that package.
			if (!v.isSelfOrDescendantOf(t)) return null;
			if (isLinkable(v, t)) return v;
			return v.isRoot() ? null : findRollup(v.getParent2(), t);
		}

		public String toString()
		{
			StringBuffer out = new StringBuffer();
			out.append("Node:         ").append(node).append("\n");
			out.append("HiNode:       ").append(hiNode).append("\n");
			out.append("HiNodeRollup: ").append(hiNodeRollup);
			return out.toString();
		}
	}

	//////////////////////////////////////////////////////////
	// graph


	public static class LinkedGraph extends Graph
	{
		@Override
		protected com.miretra.foundation.graph.Edge newEdge(Node from, Node to)
		{
			return new ChildLinkedNode(from, to);
		}
	}

	//////////////////////////////////////////////////////////
	// interface methods

	public int hashCode()
	{
		return getClass().hashCode();
	}

	/**
	 * Equality and hashCode depend on the class alone, so ItemTree.resolveGraph shares one cached
	 * slice among all instances of a subclass, whatever their active setting.
	 */
	public boolean equals(Object model)
	{
		return model == null ? false : (getClass() == model.getClass());
	}

}
