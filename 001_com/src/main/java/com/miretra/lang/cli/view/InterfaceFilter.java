/*
 * Matches class nodes at depth 20 whose class carries the interface flag.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.DepthScope;

/**
 * Filter which matches all interfaces.
 *
 */
class InterfaceFilter extends DepthScope
{
	InterfaceFilter()
	{
		super( "interface", 20 );
	}

	@Override
	protected boolean matchesExtra( HiNode node )
	{
		// Throws ClassCastException for a node that is not a ClassNode.
		return ( (ClassNode)node ).isInterface();
	}

}
