package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.builder.LevelScope;

/**
 * Filter which matches outer classes.
 *
 */
class OuterClassFilter extends LevelScope
{
	/**
	 * Level 20 limits this scope to class nodes; nested classes are left out.
	 */
	OuterClassFilter()
	{
		super( "outer-class", 20 );
	}

	@Override
	protected boolean matches( HiViewNode node )
	{
		return !( (ClassNode)node ).getClassName().isNested();
	}

}
