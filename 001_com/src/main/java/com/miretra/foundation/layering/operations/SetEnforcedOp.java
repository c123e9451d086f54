package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * An Op to change the enforced flag
 */

public class SetEnforcedOp extends LayeringNode {

	public final Diagram diagram;
	public final String value;


	/**
	 * Constructor.
	 * 
	 * @param diagram diagram to change
	 * @param value the flag value as text
	 */
	public SetEnforcedOp(Diagram diagram, String value) {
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
	 * Parse the boolean value
	 */
	protected boolean parseFlag() {
		// do the check
		if (value != null && 
				(value.trim().toLowerCase().equals("yes") || 
				 value.trim().toLowerCase().equals("y") || 
				 value.trim().toLowerCase().equals("true")))
			return true;
		else 
			return false;
	}

	
	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		// Sets the enforced flag only. SetStrictOp reuses this parsing but sets the strict flag
		// instead.
		diagram.setEnforced(parseFlag());
		return null;
	}

}
