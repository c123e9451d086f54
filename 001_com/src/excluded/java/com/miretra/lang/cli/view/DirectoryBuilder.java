package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.builder.FolderStructureBuilder;

import java.util.List;

/**
 * View which lays out the namespaces as a folder structure.
 *
 */
public class DirectoryBuilder extends ViewBuilder
{

	@Override
	public String getViewName()
	{
		return "Directory";
	}

	/**
	 * Namespaces become folders, and the tree is built by attaching a host with no destination.
	 */
	@Override
	public final ViewHost createHost( HiViewNode destination )
	{
		return new FolderStructureBuilder( createView( destination ), "namespace" );
	}

	@Override
	protected final void addChildren( ViewTree tree, List cycles )
	{
		createHost( (HiViewNode)null ).attach( tree );
	}

}
