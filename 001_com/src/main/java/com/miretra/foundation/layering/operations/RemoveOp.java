package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Removes a diagram from its layering model.
 */
public class RemoveOp extends LayeringNode {

	public final Diagram diagram;

	public RemoveOp(Diagram diagram) {
		this.diagram = diagram;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Diagram getRowSource() {
		return diagram;
	}

	@Override
	public String getLabel() {
		diagram.getModel().removeDiagram(diagram);
		return null;
	}
}
