package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.builder.LevelScope;

/**
 * Filter which matches all interfaces.
 *
 */
class InterfaceFilter extends LevelScope
{
	/**
	 * Level 20 limits this scope to class nodes, so the cast in matches holds.
	 */
	InterfaceFilter()
	{
		super( "interface", 20 );
	}

	@Override
	protected boolean matches( HiViewNode node )
	{
		return ( (ClassNode)node ).isInterface();
	}

}
