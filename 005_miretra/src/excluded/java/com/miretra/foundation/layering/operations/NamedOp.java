/*
 * An operation that sets the strict setting of the inherited runtime node from the flag text
 * parsed by the superclass.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;

public class NamedOp extends SetFlagOp {

	public NamedOp(Container2 model, String name) {

		super(model, name);
	}


	/**
	 * Always true.
	 */

	@Override
	public boolean isApplicable() {

		return true;
	}


	@Override
	public void execute() {

		runtimeNode.setStrict(parseFlag());
	}

}
