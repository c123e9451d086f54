/*
 * Matches class nodes at depth 20 whose class name has no package.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.DepthScope;

/**
 * Filter which matches outer classes.
 *
 */
class OuterClassFilter extends DepthScope
{
	OuterClassFilter()
	{
		super( "outer-class", 20 );
	}

	@Override
	protected boolean matchesExtra( HiNode node )
	{
		// Throws ClassCastException for a node that is not a ClassNode.
		return !( (ClassNode)node ).getClassName().hasPackage();
	}

}
