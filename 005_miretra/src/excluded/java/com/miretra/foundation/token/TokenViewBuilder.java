package com.miretra.foundation.token;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.views.FilterSpec;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewBuilder;
import com.miretra.foundation.views.ViewContext;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbBuilder;
import com.miretra.util.job.Job;
import com.miretra.util.keys.SeparatedKey;

import java.util.HashMap;
import java.util.Map;

/**
 * An incomplete ViewBuilder used to structure nodes containing tokens into a
 * hierarchical view. The view is built when the TokenViewBuilder is
 * constructed: every node of the graph is wrapped in a leaf node and placed
 * under group nodes created for its token and the token's parents.
 * <p>
 * Nodes whose key object is not a token are rejected.
 */

public class TokenViewBuilder extends ViewBuilder implements XbBuilder
{
	private final Graph2 graph;

	private final String rootName;

	private final ViewRequest structure;

	private final ItemTree rootView;


	/**
	 * The whole view is built here. A node whose content is not a token makes TokenLeafNode throw
	 * and aborts construction.
	 */
	public TokenViewBuilder ( Graph2 g, String rootName ) throws Exception
	{
		this.graph = g;
		this.rootName = rootName;
		structure = new ViewRequest ( graph, this );
        rootView = new ItemTree ( structure, this );

		// Holds one group node per distinct token path, so each path's group is created once and
		// shared.
		HashMap genNodes = new HashMap ();

		NodeCursor nit = g.nodeIterator ();
		while ( nit.hasNext () )
		{
			Node n = nit.next ();
			TokenLeafNode ln = new TokenLeafNode ( n );
			placeNode ( ln, ln.getToken (), genNodes );
		}

	}


	/**
	 * A new group for "a.b.c" is placed under the group for "a.b", then "a", and finally the root
	 * once parent() returns null.
	 */
	private void placeNode ( Item node, SeparatedKey path, Map genNodes )
	{
		if ( path == null )
		{
			rootView.root.addChild ( node );
		}
		else
		{
			TokenGroupNode gn = ( TokenGroupNode ) genNodes.get ( path );
			if ( gn == null )
			{
				gn = new TokenGroupNode ( path );
				genNodes.put ( path, gn );
				placeNode ( gn, gn.getToken ().parent (), genNodes );
			}
			// A leaf is placed under the group for its own token, so leaf "a.b" sits in group
			// "a.b" beside any groups for deeper tokens.
			gn.addChild ( node );
		}
	}


	public ItemTree getRootView ()
	{
		return rootView;
	}


	// ---------------------------------------------------- interface methods


	@Override
	protected ItemTree buildViewImpl ( ItemTree request, ViewRequest structure, Job monitor, ViewContext context ) 
	{
		// Only getRootView is usable; the other builder methods throw or report not ready and not
		// valid.
		throw new UnsupportedOperationException ();
	}


	public ViewRequest createRequest ( Job monitor )
	{
		throw new UnsupportedOperationException ();
	}


    public FilterSpec getFilterSpec ()
    {
        return null;
    }
    

	public boolean isReady ()
	{
		return false;
	}


	public boolean isValid ()
	{
		return false;
	}


	public String describe ()
	{
		throw new UnsupportedOperationException ();
	}


	public String getName ()
	{
		throw new UnsupportedOperationException ();
	}


	public ViewSettings getSettings ()
	{
		throw new UnsupportedOperationException ();
	}

}
