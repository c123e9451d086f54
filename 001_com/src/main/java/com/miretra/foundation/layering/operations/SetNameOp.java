package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * An Op to change the name of a Diagram
 */

public class SetNameOp extends LayeringNode {

	public final Diagram diagram;
	public final String value;


	/**
	 * Constructor.
	 * 
	 * @param diagram the model to change
	 * @param value the name
	 */
	public SetNameOp(Diagram diagram, String value) {
		this.diagram = diagram;
		this.value = value;		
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
		// The name is passed on unchecked. NamePattern.isValidName is not applied here.
		diagram.setName(value);
		return null;
	}

}
