package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * An Op to change the desc of a Diagram
 */

public class SetDescriptionOp extends LayeringNode {

	public final Diagram diagram;
	public final String description;


	/**
	 * Constructor.
	 * 
	 * @param diagram diagram to change
	 * @param description the new description
	 */
	public SetDescriptionOp(Diagram diagram, String description) {

		this.diagram = diagram;
		this.description = description;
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
		return diagram;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		// Not modifiable, yet run still changes the diagram. Undo treatment depends on how the
		// caller uses the flag.
		diagram.setDescription(description);
		return null;
	}

}
