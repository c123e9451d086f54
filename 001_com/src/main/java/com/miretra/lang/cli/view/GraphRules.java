/*
 * Supplies the assembly view's relation kinds, edge styles, edge visibility and node visibility
 * rules.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.view.usage.UsageKinds;
import com.miretra.lang.cli.xml.RelationKinds;

/**
 * Edge and node rules for the assembly view.
 *
 */
public class GraphRules extends UsageKinds implements NodeFilter2
{

	@Override
	public int[] getKinds()
	{
		return RelationKinds.RELATION_BITS;
	}

	@Override
	public String getTypeName( int edgeBit )
	{
		return RelationKinds.relationName( edgeBit );
	}

	@Override
	public int getEdgeStyle( Edge e )
	{
		// The first matching flag wins. Flags 1 and 2 together give style 1, flag 4 alone gives 3,
		// and an edge with none of these gives 4.
		return e.hasFlag( 1 ) ? 1 : e.hasFlag( 2 ) ? 2 : e.hasFlag( 4 ) ? 3 : 4;
	}

	@Override
	public boolean isEdgeVisible( Edge edge, int linkClass )
	{
		// An edge shows for a link class only when it carries that class's flag: 1 for 1, 2 for 2,
		// 256 for 5. Any other link class hides every edge.
		if( edge.hasFlag( 1 ) && linkClass == 1 )
			return true;
		else if( edge.hasFlag( 2 ) && linkClass == 2 )
			return true;
		else if( edge.hasFlag( 256 ) && linkClass == 5 )
			return true;
		else
			return false;
	}

	@Override
	public boolean isNodeVisible( Node node )
	{
		// Only method items are visible. Class and field items are not.
		return node.item instanceof com.miretra.lang.cli.xml.MethodNode;
	}

	@Override
	public boolean isNodeCollapsible( Node node )
	{
		return node.item instanceof com.miretra.lang.cli.xml.ClassNode;
	}

	@Override
	public boolean isNodeExpandable( Node node )
	{
		return node.item instanceof com.miretra.lang.cli.xml.AbstractNode;
	}

	/**
	 * The first relation kind whose bits the edge carries.
	 */
	@Override
	public int getEdgeType( Edge edge )
	{
		return getKind( edge );
	}

	@Override
	public String getEdgeLabel( Edge edge )
	{
		// Names the kind through the same lookup used for getTypeName.
		return getTypeName( getEdgeType( edge ) );
	}

}
