/*
 * Groups class nodes by the location of their model item, as a dotted path. Any failure, including
 * a node that is not a ClassNode or a null location, gives null rather than a group.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.util.tree.TreeItem;

/**
 * Filter which groups class nodes by the location of their assembly.
 *
 */
public class AssemblyType extends AbstractFilter
{

	public String getId()
	{
		return "assembly";
	}

	@Override
	public String getGroupTitle()
	{
		return getTitle();
	}

	public String getTitle()
	{
		return "Assembly";
	}

	@Override
	public String getPathSeparator()
	{
		return ".";
	}

	@Override
	protected String extractValue( TreeItem node )
	{
		try
		{
			return ( (ClassNode)node ).getActiveHierarchy().getLocation().toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
}
