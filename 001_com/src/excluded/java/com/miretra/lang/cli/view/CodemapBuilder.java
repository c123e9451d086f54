package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.PathName;
import com.miretra.foundation.hiView.ViewTree;

import java.util.Iterator;

/**
 * View builder for the code map.
 *
 */

public class CodemapBuilder extends DirectoryBuilder
{

	@Override
	public String getViewName()
	{
		return "Codemap";
	}

	@Override
	public NodeNamer createView( HiViewNode treeParent )
	{
		return new CodemapNode( this, treeParent );
	}

	/**
	 * Removing the view runs with setter true, so suppression is worked out here, while an update
	 * clears all suppression.
	 */
	@Override
	public void onRemove( ViewTree tree )
	{
		setExpanded( tree.getRoot(), true );
	}

	@Override
	public void onUpdate( ViewTree tree )
	{
		setExpanded( tree.getRoot(), false );
	}

	/**
	 * Every item node is first unsuppressed, then suppressed only when setter is true and it
	 * repeats a parent that has no visible children, or is "(default)" directly under the root.
	 */
	private void setExpanded( HiViewNode node, boolean setter )
	{
		if( node instanceof ItemNode )
		{
			ItemNode mn = (ItemNode)node;
			mn.setSuppressed( false );

			if( setter )
			{
				// suppress a node repeating the name of a parent without visible children,
				// or a default namespace directly under the root
				if( !mn.hasHiddenChildren() && mn.hasVisibleChildren() )
				{
					if( mn.getParent() instanceof ItemNode && mn.getKey() instanceof PathName )
					{
						ItemNode in_parent = (ItemNode)mn.getParent();
						if( in_parent.getDisplayName( true ).equals( mn.getDisplayName( true ) ) && !in_parent.hasVisibleChildren() )
						{
							mn.setSuppressed( true );
						}
					}
					else if( mn.getParent() != null && mn.getParent().isRoot() && "(default)".equals( mn.getDisplayName( true ) ) )
					{
						mn.setSuppressed( true );
					}
				}
			}
		}

		// Recurses into container nodes only, so children of non-containers keep their old
		// suppression.
		if( node.hasChildren() && node.isContainer() )
		{
			Iterator it = node.getChildren().iterator();
			while( it.hasNext() )
			{
				setExpanded( (HiViewNode)it.next(), setter );
			}
		}
	}

}
