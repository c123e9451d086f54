package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;

/**
 * An Op to change the strict flag
 */

public class SetStrictOp extends SetEnforcedOp {


	/**
	 * Constructor.
	 * 
	 * @param diagram the diagram to control
	 * @param value the flag value as text
	 */
	public SetStrictOp(Diagram diagram, String value) {
		super(diagram, value);
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isLeaf() {
		// Unlike its parent, this op is modifiable.
		return true;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		diagram.setStrict(parseFlag());
		return null;
	}

}
