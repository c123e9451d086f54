package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.restructuring.MetaRestructureBuilder;

import java.util.List;

/**
 * Builder for the namespace tree view.
 *
 */
public class NamespaceBuilder extends DirectoryBuilder
{

	@Override
	public String getViewName()
	{
		return "Namespace";
	}

	/**
	 * Default selection keys come from a restructure builder over a fresh namer with no parent
	 * node.
	 */
	@Override
	public List<Object> getSelection()
	{
		return new MetaRestructureBuilder( createView( (HiViewNode)null ) ).createDefaultKeys();
	}

	@Override
	public void onAdd( ViewTree tree )
	{
		new MetaRestructureBuilder( createView( (HiViewNode)null ) ).renameBuilderKeys( tree );
	}
}
