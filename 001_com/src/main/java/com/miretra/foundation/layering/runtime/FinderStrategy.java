package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;

/**
 * A FinderStrategy provides behavior (algorithm & user-visible strings) for a particular
 * search/collection criterion to help build unassociated/excluded item lists.
 *
 */
public abstract class FinderStrategy
{

	public abstract boolean matches ( RuntimeNode node, RuntimeNode selected );
	public abstract String getDescription ();
	public abstract String getSubtitle ();
	public abstract String describe ( RuntimeNode selected );

	public final boolean hasSubtitle()
	{
		// A null subtitle means none.
		return getSubtitle() != null;
	}

	public boolean isGlobal()
	{
		return false;
	}

	/**
	 * Null targets give an empty set. rn is null for nodes with no runtime node, so matches must
	 * accept null. Each matching node's item must be a HiNode.
	 */
	public NodeSet collectItems(Graph targets, LayeringRuntime2 rect, RuntimeNode node)
	{
		NodeSet found = new NodeSet();
		if(targets != null)
		{
			for ( NodeIterator in = targets.nodeIterator(); in.hasNext(); )
			{
				Node next = in.next();
				RuntimeNode rn = rect.findNode(next);

				if ( matches(rn, node) )
				{
					found.add( (HiNode)next.item );
				}
			}
		}
		return found;
	}
}
