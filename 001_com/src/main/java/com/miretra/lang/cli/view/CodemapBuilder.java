package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderKey;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.scope.ScopeNode;

import java.util.Iterator;

/**
 * View builder for the code map.
 *
 */

public class CodemapBuilder extends DirectoryBuilder
{

	@Override
	public String getName()
	{
		return "Codemap";
	}

	@Override
	public NamingStrategy createView( HiNode treeParent )
	{
		return new CodemapNode( this, treeParent );
	}

	/**
	 * Removing the view runs with suppress false, so all suppression is cleared here, while an update
	 * works suppression out.
	 */
	@Override
	public void onModelDisposed( HierarchyModel tree )
	{
		setExpanded( tree.getRoot(), false );
	}

	@Override
	public void onModelChanged( HierarchyModel tree )
	{
		setExpanded( tree.getRoot(), true );
	}

	/**
	 * Every item node is first unsuppressed, then suppressed only when suppress is true and it
	 * repeats a parent that has no visible children, or is "(default)" directly under the root.
	 */
	private void setExpanded( HiNode node, boolean suppress )
	{
		if( node instanceof ScopeNode )
		{
			ScopeNode mn = (ScopeNode)node;
			mn.setSuppressed( false );

			if( suppress )
			{
				// suppress a node repeating the name of a parent without visible children,
				// or a default namespace directly under the root
				if( !mn.isMixedChildren( false ) && mn.isContainerChain() )
				{
					if( mn.getParent2() instanceof ScopeNode && mn.getKey() instanceof FolderKey )
					{
						ScopeNode in_parent = (ScopeNode)mn.getParent2();
						if( in_parent.getName( true ).equals( mn.getName( true ) ) && !in_parent.isContainerChain() )
						{
							mn.setSuppressed( true );
						}
					}
					else if( mn.getParent2() != null && mn.getParent2().isRootNode() && "(default)".equals( mn.getName( true ) ) )
					{
						mn.setSuppressed( true );
					}
				}
			}
		}

		// Recurses into container nodes only, so children of non-containers keep their old
		// suppression.
		if( node.hasChildNodes() && node.canHaveChildren() )
		{
			Iterator it = node.getChildNodes().iterator();
			while( it.hasNext() )
			{
				setExpanded( (HiNode)it.next(), suppress );
			}
		}
	}

}
