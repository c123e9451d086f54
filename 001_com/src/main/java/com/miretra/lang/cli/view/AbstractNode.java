/*
 * Base for tree nodes that wrap a graph node whose item is an OwnedNode. The label is the item's
 * access flags written as modifiers.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.lang.cli.AccessFlags;
import com.miretra.lang.cli.xml.OwnedNode;

/**
 * Abstract superclass for a node in the assembly.
 *
 */
public abstract class AbstractNode extends ModelNode
{

	public AbstractNode( Node graphNode )
	{
		super( graphNode );
	}

	@Override
	public final String getLabelText()
	{
		// Trims the modifier string, so a node with no flags gets an empty label.
		return AccessFlags.modifiersToString( getNodeModel().getNode().getFlags() ).trim();
	}

	public final OwnedNode getNodeModel()
	{
		// Throws ClassCastException if the graph node's item is not an OwnedNode.
		return (OwnedNode)graphNode.item;
	}
}
