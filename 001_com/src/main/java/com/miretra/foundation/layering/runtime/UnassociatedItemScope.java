/*
 * Collects the items of graph nodes for which no diagram of the owning runtime holds a cell. The
 * result is the same for every selection, so the class reports itself global and does not use
 * matches.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.hinode.HiNode;

public class UnassociatedItemScope extends FinderStrategy
{

	/* @see com.miretra.foundation.layering.runtime.FinderStrategy#getDescription() */
	@Override
	public String getDescription()
	{
		return "Items not associated with a cell in any diagram";
	}

	/** @see com.miretra.foundation.layering.runtime.FinderStrategy#getSubtitle() */
	@Override
	public String getSubtitle()
	{
		return null;
	}

	@Override
	public final NodeSet collectItems(Graph targets, LayeringRuntime2 rect, RuntimeNode node)
	{
		NodeSet found = new NodeSet();

		// targets must be non-null here, unlike in the base method.
		for ( NodeIterator in = targets.nodeIterator(); in.hasNext(); )
		{
			Node next = in.next();
			boolean rn = false;
			// Scans every diagram of the runtime that owns rect and stops at the first one that
			// has the node. For example, with three diagrams and a hit in the second, the third is
			// not checked and the item is left out.
			for ( int z = 0; !rn && z < ((LayeringRuntime)rect.getModel()).getCount(); z++ )
			{
				LayeringRuntime2 runtime = ((LayeringRuntime)rect.getModel()).getNode( z );
				RuntimeNode runtimeNode = runtime.lookupNode(next, false);
				rn |= runtimeNode != null;
			}
			if ( !rn )
			{
				found.add((HiNode)next.item);
			}
		}
		return found;
	}

	/** ignored */
	@Override
	public boolean matches(RuntimeNode node, RuntimeNode selected)
	{
		return false;
	}

	@Override
	public boolean isGlobal()
	{
		return true;
	}

	/** returns a fixed, global description value */
	@Override
	public String describe(RuntimeNode selected)
	{
		return "Unassociated items (all diagrams)";
	}

}
