/*
 * Abstract headless operation that only passes its name to the superclass.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class BaseHeadlessOperation extends HeadlessOperation {

	public BaseHeadlessOperation(final String name) {
		super(name);
	}

	
}
