package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderStructureBuilder;

import java.util.List;

/**
 * View which lays out the namespaces as a folder structure.
 *
 */
public class DirectoryBuilder extends ViewBuilder
{

	@Override
	public String getName()
	{
		return "Directory";
	}

	/**
	 * Namespaces become folders, built over a namer with no destination node.
	 */
	@Override
	protected final void addChildren( HierarchyModel tree, List cycles )
	{
		new FolderStructureBuilder( createView( (HiNode)null ), "namespace" ).build( tree );
	}

}
