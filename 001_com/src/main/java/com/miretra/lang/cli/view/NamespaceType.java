/*
 * Filters class nodes by leaf namespace, which is the class label with its last dotted segment
 * removed.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.util.keys.Keyed;

/**
 * Filter for a leaf namespace.
 *
 */
public class NamespaceType extends AbstractFilter
{

	public String getType()
	{
		return "namespace";
	}

	public String getLevel()
	{
		return "Namespace";
	}

	public String getPrefix()
	{
		return "Leaf namespace";
	}

	@Override
	public String getSeparator()
	{
		return ".";
	}

	protected String computeName( Keyed node )
	{
		try
		{
			// For example, "a.b.C" gives "a.b". A label with no dot gives "(default)". A node that
			// is not a ClassNode throws, which is caught and turned into null.
			String ns = getParentName( ( (ClassNode)node ).getLabel( true ) );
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
		// Without a dot there is no parent, so null is returned.
		if( lastDot == -1 )
			return null;
		else
			return name.substring( 0, lastDot );
	}

}
