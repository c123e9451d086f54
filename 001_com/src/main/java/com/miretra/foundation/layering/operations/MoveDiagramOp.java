package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.logging.HeadwayLogger;

/**
 * Handles moving a Diagram within its LayeringModel
 */

public class MoveDiagramOp
	extends LayeringNode {

	private final LayeringModel model;
	private final Diagram diagram;
	private final boolean toEnd;


	/**
	 * Constructor.
	 * 
	 * @param model the model holding the diagram
	 * @param layering the diagram to move
	 * @param toEnd passed on to the model's move
	 */
	public MoveDiagramOp(
		LayeringModel model,
		Diagram layering,
		boolean toEnd) {

		this.model = model;
		this.diagram = layering;
		this.toEnd = toEnd;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isLeaf() {
		return false;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getRowSource() {
		// The diagram is final, so this branch is reached only when the op was built with a null
		// diagram.
		if (diagram != null) {
			return diagram;
		} else {
			HeadwayLogger.info("Call to OpMoveModel::getModel before op performed, so will have to return null");
			return null;
		}
	}




	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		// How toEnd affects the move is up to the model.
		model.moveDiagram(diagram, toEnd);
		return null;
	}

}
