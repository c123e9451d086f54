/*
 * Abstract parent for report operations; it only passes the name up to HeadlessOperation.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class ReportOperation extends HeadlessOperation {

	public ReportOperation(String name) {
		super(name);
	}

}
