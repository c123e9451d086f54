package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.scope.NamingStrategy;

/**
 * Names the namespace structure of a view: a class's namespace is its qualified name up to the
 * last '.', and every namespace hangs off the root of the view.
 */
class ViewNodeNamer implements NamingStrategy
{

	final ViewBuilder builder;

	/**
	 * The node the structure is built under; null for the root of the view.
	 */
	final HiNode treeParent;

	ViewNodeNamer( ViewBuilder builder, HiNode treeParent )
	{
		this.builder = builder;
		this.treeParent = treeParent;
	}

	/**
	 * "A.B.Outer/Inner" gives "A.B"; a name without a '.' gives null.
	 */
	@Override
	public String packageOf( ModelNode child )
	{
		String key = child.getLabel( false );
		int pos = key.lastIndexOf( separator() );
		return pos == -1 ? null : key.substring( 0, pos );
	}

	@Override
	public String alternateName()
	{
		return null;
	}

	@Override
	public char separator()
	{
		return builder.separator();
	}

	@Override
	public HiNode resolveNode( ModelNode node, String name, Object state )
	{
		// Ignores name and state: every namespace hangs off the same parent, the tree parent or
		// else the view's root, so namespaces never nest.
		return treeParent != null ? treeParent : node.getView().root;
	}

	@Override
	public int depthOf( Object state )
	{
		// Always 0, matching the flat structure above.
		return 0;
	}

	@Override
	public Object newState()
	{
		// No state is needed, since resolveNode and depthOf ignore theirs.
		return null;
	}
}
