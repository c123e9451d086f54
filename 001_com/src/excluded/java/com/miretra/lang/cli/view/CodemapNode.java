package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * Node namer for the code map.
 *
 */
class CodemapNode extends ViewNodeNamer
{

	/**
	 * CodemapNode
	 */
	final CodemapBuilder builder;

	CodemapNode( CodemapBuilder builder, HiViewNode treeParent )
	{
		super( builder, treeParent );
		this.builder = builder;
	}

	@Override
	public String getNodeKind()
	{
		return "namespace";
	}


}
