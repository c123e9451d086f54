/*
 * Abstract operation base that only passes the name up to HeadlessOperation.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class OperationBase extends HeadlessOperation {

	public OperationBase(String name) {
		super(name);
	}

}
