package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.util.tree.TreeItem;

/**
 * Filter for a leaf namespace.
 *
 */
public class NamespaceType extends AbstractFilter
{

	public String getId()
	{
		return "namespace";
	}

	public String getGroupTitle()
	{
		return "Namespace";
	}

	public String getTitle()
	{
		return "Leaf namespace";
	}

	@Override
	public String getPathSeparator()
	{
		return ".";
	}

	/**
	 * A name without a dot, e.g. "Foo", is grouped under "(default)"; "A.B.Foo" groups under
	 * "A.B".
	 */
	protected String extractValue( TreeItem node )
	{
		try
		{
			String ns = getParentName( ( (ClassNode)node ).getQualifiedName( true ) );
			return ns == null ? "(default)" : ns;
		}
		catch( Exception e )
		{
			return null;
		}
	}

	public String getParentName( String name )
	{
		int lastDot = name.lastIndexOf( '.' );
		if( lastDot == -1 )
			return null;
		else
			return name.substring( 0, lastDot );
	}

}
