/*
 * Names nodes for the code map builder and reports "namespace" as its alternate name.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;

/**
 * Node namer for the code map.
 *
 */
class CodemapNode extends ViewNodeNamer
{

	/**
	 * Kept with its concrete type, alongside whatever reference the superclass holds.
	 */
	final CodemapBuilder builder;

	CodemapNode( CodemapBuilder builder, HiNode treeParent )
	{
		super( builder, treeParent );
		this.builder = builder;
	}

	@Override
	public String alternateName()
	{
		return "namespace";
	}


}
