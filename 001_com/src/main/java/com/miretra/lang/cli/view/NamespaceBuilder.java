/*
 * Lays out namespaces as folders, like the directory view. Both its option list and its
 * post-creation pass build a fresh MetaRestructureBuilder over a namer with no destination node.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.MetaRestructureBuilder;

import java.util.List;

/**
 * Builder for the namespace tree view.
 *
 */
public class NamespaceBuilder extends DirectoryBuilder
{

	@Override
	public String getName()
	{
		return "Namespace";
	}

	@Override
	public List<Object> getOptions()
	{
		return new MetaRestructureBuilder( createView( (HiNode)null ) ).getKeys();
	}

	@Override
	public void onModelCreated( HierarchyModel tree )
	{
		// Rewrites the meta keys of the built tree once the model exists.
		new MetaRestructureBuilder( createView( (HiNode)null ) ).replaceMetaKeys( tree );
	}
}
