/*
 * Links each model node or edge to its Piccolo node by storing the node as a property under one
 * private key. Only these methods can read or write that property. The getters log and return null
 * when nothing was stored.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PNode;

public class UiNodes
{
	/**
	 * Matched by identity, so it cannot clash with any other key in the model's properties.
	 */
	private static final Object KEY = new Object();

	public static void setNodeFor(InferredNode model, PNode node)
	{
		model.putProperty(KEY, node);
	}

	public static PNode getNodeFor(InferredNode model)
	{
		PNode node = (PNode) model.getProperty(KEY);
		
		if (node == null)
		{
			HeadwayLogger.info("Unexpected null on PNode ui for " + model );
		}
		
		return node;
	}

	public static void setNodeFor(ViewEdge relation, EdgeUiNode node)
	{
		relation.putProperty(KEY, node);
	}

	public static EdgeUiNode getNodeFor(ViewEdge relation)
	{
		EdgeUiNode node = (EdgeUiNode) relation.getProperty(KEY);
		
		if (node == null)
		{
			HeadwayLogger.info("Unexpected null on PNode ui for " + relation );
		}
		
		return node;
	}
}
