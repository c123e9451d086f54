package com.miretra.widgets.piccolo;

import com.miretra.foundation.model.NodeSpecs;
import com.miretra.foundation.model.RelationSpecs;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PNode;

public class UiNodes
{
	/**
	 * A private key object, so only this class can read or write this property.
	 */
	private static final Object KEY = new Object();

	public static void setNodeFor(NodeSpecs model, PNode node)
	{
		model.setProperty(KEY, node);
	}

	public static PNode getNodeFor(NodeSpecs model)
	{
		PNode node = (PNode) model.getProperty(KEY);
		
		if (node == null)
		{
			// A missing node is only logged, and callers get null back.
			HeadwayLogger.info("Unexpected null on PNode ui for " + model );
		}
		
		return node;
	}

	public static void setNodeFor(RelationSpecs relation, EdgeUiNode node)
	{
		relation.setProperty(KEY, node);
	}

	public static EdgeUiNode getNodeFor(RelationSpecs relation)
	{
		EdgeUiNode node = (EdgeUiNode) relation.getProperty(KEY);
		
		if (node == null)
		{
			HeadwayLogger.info("Unexpected null on PNode ui for " + relation );
		}
		
		return node;
	}
}
